/*
 * Turns a key function of (index, message) into a key lookup by position over items.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.network.models.ChatMessage

class ChatItemKeyLambda(
    private val key: (Int, ChatMessage) -> Any,
    private val items: List<ChatMessage>
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key(i, items[i])
    }
}
