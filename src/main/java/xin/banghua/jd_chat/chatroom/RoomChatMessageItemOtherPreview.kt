package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * Counterpart of RoomChatMessageItemSelfPreview: sender 1 is not 999, so isMe false; sent
 * 120_000 ms, two minutes, earlier.
 */
internal val RoomChatMessageItemOtherPreview: @Composable () -> Unit = {
                    RoomChatMessageItem(
                        msg = ChatMessage(
                            messageId = "m1", fromUserId = 1L, toUserId = 0L,
                            content = "这是一条别人发送的消息",
                            timestamp = System.currentTimeMillis() - 120_000
                        ),
                        isMe = false
                    )
                }
