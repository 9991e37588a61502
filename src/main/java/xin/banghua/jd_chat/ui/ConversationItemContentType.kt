/*
 * Maps a row index to a content type by looking up the conversation at that index and passing it
 * to the given function.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.viewmodel.ConversationItem

internal class ConversationItemContentType(
    private val contentType: (ConversationItem) -> Any?,
    private val items: List<ConversationItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
