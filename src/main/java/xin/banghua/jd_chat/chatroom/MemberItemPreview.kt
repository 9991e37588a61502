package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

/**
 * Online member who is not a broadcaster, unlike MemberItemOnMicPreview.
 */
internal val MemberItemPreview: @Composable () -> Unit = { MemberItem(member = RoomMember(userId = 2L, nickname = "小红", isOnMic = false)) }
