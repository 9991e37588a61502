package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable

/**
 * Online broadcaster; lambdas 4 and 5 cover the other flag combinations.
 */
internal val ChatRoomScreenLambda3: @Composable () -> Unit = { MemberItem(member = RoomMember(userId = 1L, nickname = "小明", isOnMic = true)) }
