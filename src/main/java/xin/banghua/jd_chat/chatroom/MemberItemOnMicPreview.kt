package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

/**
 * Online broadcaster; MemberItemPreview and MemberItemListenerPreview show members off the mic.
 */
internal val MemberItemOnMicPreview: @Composable () -> Unit = { MemberItem(member = RoomMember(userId = 1L, nickname = "小明", isOnMic = true)) }
