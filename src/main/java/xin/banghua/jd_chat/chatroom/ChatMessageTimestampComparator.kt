/*
 * Orders chat messages oldest-first by comparing their timestamp fields with compareValues.
 */
package xin.banghua.jd_chat.chatroom

import xin.banghua.jd_chat.network.models.ChatMessage

class ChatMessageTimestampComparator : Comparator<ChatMessage> {
    override fun compare(a: ChatMessage, b: ChatMessage): Int =
        compareValues(a.timestamp, b.timestamp)
}
