/*
 * Renders one conversation row of the lazy list by index, wiring each row callback to the view
 * model or the shared hide-target state through action objects that are remembered per item, so
 * they are rebuilt only when the item or its handlers change.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import xin.banghua.jd_chat.viewmodel.ConversationItem
import xin.banghua.jd_chat.viewmodel.ConversationsViewModel

internal class ConversationItemContent(
    private val items: List<ConversationItem>,
    private val onConversationClick: (Long) -> Unit,
    private val viewModel: ConversationsViewModel,
    private val hideTargetConversation: MutableState<ConversationItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the LazyColumn, which only asks for indexes below the count it was
        // given, so this lookup stays in range as long as that count is taken from this same list.
        val item = items[index]
        ConversationListItem(
            item = item,
            onClick = remember(onConversationClick, item) { ConversationClickAction(onConversationClick, item) },
            onTogglePin = remember(viewModel, item) { ConversationPinAction(viewModel, item) },
            onToggleMute = remember(viewModel, item) { ConversationMuteAction(viewModel, item) },
            onDelete = remember(viewModel, item) { ConversationDeleteAction(viewModel, item) },
            onMarkRead = remember(viewModel, item) { ConversationMarkReadAction(viewModel, item) },
            onHideTarget = remember(item) { HideTargetAction(item, hideTargetConversation) }
        )
    }
}
