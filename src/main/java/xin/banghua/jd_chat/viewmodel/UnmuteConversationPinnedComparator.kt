/*
 * Sorts pinned conversations ahead of unpinned ones.
 */
package xin.banghua.jd_chat.viewmodel

import kotlin.comparisons.compareValues

/**
 * 按是否置顶降序排列会话，置顶会话在前。
 */
class UnmuteConversationPinnedComparator : Comparator<ConversationItem> {
    /**
     * Swapping the arguments reverses Boolean's false-before-true order.
     */
    override fun compare(o: ConversationItem, o1: ConversationItem): Int =
        compareValues(o1.isPinned, o.isPinned)
}
