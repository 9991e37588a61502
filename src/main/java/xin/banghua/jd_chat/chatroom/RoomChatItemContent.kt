/*
 * Builds the per-row lambda for a lazy chat list: each index is looked up in items and drawn as a
 * message row whose position changes are animated.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import xin.banghua.jd_chat.network.models.ChatMessage

@OptIn(ExperimentalFoundationApi::class)
fun RoomChatItemContent(
    items: List<ChatMessage>,
    currentUserId: Long,
    onViewProfile: (Long) -> Unit,
    currentUserAvatar: String
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val message = items[index]
        RoomChatMessageItem(
            message,
            message.fromUserId == currentUserId,
            onViewProfile,
            currentUserAvatar,
            Modifier.animateItemPlacement()
        )
    }
}
