/*
 * Builds the scrolling body of the conversations screen: a fixed notifications header followed by
 * one row per conversation. The builder is remembered and captures a single snapshot of the
 * conversation list, which feeds row keys, content types and row content alike. Row clicks, pins,
 * mutes, deletes and read marks go to the conversations view model, while header selection and
 * hide-target choices go to the two shared mutable states.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xin.banghua.jd_chat.viewmodel.ConversationItem
import xin.banghua.jd_chat.viewmodel.ConversationsViewModel
import xin.banghua.jd_chat.viewmodel.SystemNotificationViewModel

internal class PullToRefreshContent(
    private val notificationViewModel: SystemNotificationViewModel,
    private val conversations: State<List<ConversationItem>>,
    private val onConversationClick: (Long) -> Unit,
    private val viewModel: ConversationsViewModel,
    private val selectedNotificationGroup: MutableState<Boolean>,
    private val hideTargetConversation: MutableState<ConversationItem?>
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        val modifier = Modifier.Companion.fillMaxSize()
        val contentPadding = PaddingValues(vertical = 8.dp)
        // The two mutable states are not keys here, so the builder keeps the state objects it
        // captured first until one of the listed inputs changes.
        val contentBuilder = remember<LazyListScope.() -> Unit>(
            notificationViewModel,
            conversations,
            onConversationClick,
            viewModel
        ) {
            {
                item(
                    key = "notifications_header",
                    content = { NotificationsHeaderItem(notificationViewModel, selectedNotificationGroup)(this) }
                )
                // Reading the list once and passing this same reference to count, key, content
                // type and row content keeps all four on one list, so an index below count is
                // valid in each of them.
                val localConversations = conversations.value
                items(
                    count = localConversations.size,
                    key = ConversationItemKey(ConversationItem::partnerUserId, localConversations),
                    contentType = ConversationItemContentType(
                        ConversationsNullContentType,
                        localConversations
                    ),
                    itemContent = { index ->
                        ConversationItemContent(localConversations, onConversationClick, viewModel, hideTargetConversation)(this, index)
                    }
                )
            }
        }
        // The vertical padding of 8dp adds space above the header and below the last row without
        // changing the row spacing.
        LazyColumn(modifier, contentPadding = contentPadding, content = contentBuilder)
    }
}
