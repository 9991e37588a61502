/*
 * Receives unread-count maps and stores their summed values into the given state flow.
 */
package xin.banghua.jd_chat.network

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 汇总未读计数 Map 中所有会话的未读数，并写入 [derived]。
 *
 * @param derived 接收未读总数的 StateFlow
 */
internal class OtherConvUnreadCountCollector(
    private val derived: MutableStateFlow<Int>
) : FlowCollector<Map<Long, Int>> {
    override suspend fun emit(value: Map<Long, Int>) {
        // Keys are ignored; {1→2, 5→3} stores 5, and an empty map stores 0.
        derived.value = value.values.sum()
    }
}
