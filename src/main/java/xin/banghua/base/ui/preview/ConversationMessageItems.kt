/*
 * Renders the chat message at a given index as a bubble inside a lazy list item.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** 按下标绘制消息列表中的一条消息气泡 */
class ConversationMessageItems(private val items: List<ChatMessage>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val message = items[index]
        MessageBubble(message)
    }
}
