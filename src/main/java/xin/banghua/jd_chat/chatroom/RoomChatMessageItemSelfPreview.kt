/*
 * Supplies a composable lambda that draws a single RoomChatMessageItem on the sender's own side,
 * using fixed sample ids and content.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * Sender 999 equals the currentUserId in RoomChatPanelPreview, so isMe is true; the timestamp is
 * read when the lambda runs, 60_000 ms, one minute, earlier.
 */
internal val RoomChatMessageItemSelfPreview: @Composable () -> Unit = {
                    RoomChatMessageItem(
                        msg = ChatMessage(
                            messageId = "m1", fromUserId = 999L, toUserId = 0L,
                            content = "这是一条自己发送的消息",
                            timestamp = System.currentTimeMillis() - 60_000
                        ),
                        isMe = true
                    )
                }
