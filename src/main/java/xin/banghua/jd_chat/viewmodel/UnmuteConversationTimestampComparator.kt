/*
 * Breaks ties from the wrapped comparator by last message timestamp, most recent first.
 */
package xin.banghua.jd_chat.viewmodel

import kotlin.comparisons.compareValues

/**
 * 前一比较器相等时按最后消息时间降序排列。
 */
class UnmuteConversationTimestampComparator(
    private val previous: Comparator<ConversationItem>
) : Comparator<ConversationItem> {
    /**
     * Any nonzero result from previous is returned unchanged.
     */
    override fun compare(o: ConversationItem, o1: ConversationItem): Int =
        previous.compare(o, o1).takeIf { it != 0 }
            ?: compareValues(o1.lastMessage.timestamp, o.lastMessage.timestamp)
}
