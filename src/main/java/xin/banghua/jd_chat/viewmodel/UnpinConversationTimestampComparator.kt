/*
 * Breaks ties left by the wrapped comparator by last message timestamp, newest first.
 */
package xin.banghua.jd_chat.viewmodel

import kotlin.comparisons.compareValues

/**
 * 前一比较器相等时按最后消息时间降序排列。
 */
class UnpinConversationTimestampComparator(
    private val previous: Comparator<ConversationItem>
) : Comparator<ConversationItem> {
    /**
     * Timestamps are compared only when previous yields zero.
     */
    override fun compare(o: ConversationItem, o1: ConversationItem): Int =
        previous.compare(o, o1).takeIf { it != 0 }
            ?: compareValues(o1.lastMessage.timestamp, o.lastMessage.timestamp)
}
