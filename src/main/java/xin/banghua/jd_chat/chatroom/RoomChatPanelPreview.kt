/*
 * Supplies a composable lambda that draws RoomChatPanel full-screen over previewMessages as user
 * 999, with a send callback that does nothing.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val RoomChatPanelPreview: @Composable () -> Unit = { RoomChatPanel(messages = previewMessages, currentUserId = 999L, onSendMessage = {}, modifier = Modifier.fillMaxSize()) }
