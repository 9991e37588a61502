/*
 * Supplies a composable lambda that draws BroadcasterList filling the screen, fed
 * previewBroadcasters with current user id 7.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val BroadcasterListPreview: @Composable () -> Unit = { BroadcasterList(broadcasters = previewBroadcasters, currentUserId = 7, modifier = Modifier.fillMaxSize()) }
