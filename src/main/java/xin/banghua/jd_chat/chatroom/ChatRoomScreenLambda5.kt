package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

/**
 * Offline non-broadcaster, the only member preview with isOnline false.
 */
internal val ChatRoomScreenLambda5: @Composable () -> Unit = { MemberItem(member = RoomMember(userId = 5L, nickname = "听众小王", isOnMic = false)) }
