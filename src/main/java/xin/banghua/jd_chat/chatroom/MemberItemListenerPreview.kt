package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

/**
 * A listener: another member off the mic, with the same flags as MemberItemPreview.
 */
internal val MemberItemListenerPreview: @Composable () -> Unit = { MemberItem(member = RoomMember(userId = 5L, nickname = "听众小王", isOnMic = false)) }
