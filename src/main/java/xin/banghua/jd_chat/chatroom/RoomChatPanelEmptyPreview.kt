package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Same panel as RoomChatPanelPreview but with an empty message list.
 */
internal val RoomChatPanelEmptyPreview: @Composable () -> Unit = { RoomChatPanel(messages = emptyList(), currentUserId = 999L, onSendMessage = {}, modifier = Modifier.fillMaxSize()) }
