/*
 * Maps a row index to a stable list key by applying the key function to the conversation at that
 * index.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.viewmodel.ConversationItem

internal class ConversationItemKey(
    private val key: (ConversationItem) -> Any,
    private val items: List<ConversationItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
