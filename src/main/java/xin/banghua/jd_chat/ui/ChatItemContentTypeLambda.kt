/*
 * Gives the lazy list a content type for each position, taken from that message's
 * getMessageType().
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.network.models.ChatMessage

class ChatItemContentTypeLambda(
    private val items: List<ChatMessage>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return items[i].getMessageType()
    }
}
