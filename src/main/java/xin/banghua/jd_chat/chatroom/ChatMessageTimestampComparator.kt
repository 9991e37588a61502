package xin.banghua.jd_chat.chatroom

import xin.banghua.jd_chat.network.models.ChatMessage

class ChatMessageTimestampComparator<T> : Comparator<T> {
    /**
     * Every element must be a ChatMessage; any other type throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((a as ChatMessage).timestamp, (b as ChatMessage).timestamp)
}
