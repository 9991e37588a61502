/*
 * Orders conversations by newest pinnedAt first, but only when the wrapped comparator reports a
 * tie.
 */
package xin.banghua.jd_chat.viewmodel

import kotlin.comparisons.compareValues

/**
 * 前一比较器相等时按置顶时间降序排列，无置顶时间按 0 处理。
 */
class UnmuteConversationPinnedAtComparator(
    private val previous: Comparator<ConversationItem>
) : Comparator<ConversationItem> {
    /**
     * A null pinnedAt counts as 0, so pinnedAt 5 sorts ahead of null.
     */
    override fun compare(o: ConversationItem, o1: ConversationItem): Int =
        previous.compare(o, o1).takeIf { it != 0 }
            ?: compareValues(o1.pinnedAt ?: 0, o.pinnedAt ?: 0)
}
