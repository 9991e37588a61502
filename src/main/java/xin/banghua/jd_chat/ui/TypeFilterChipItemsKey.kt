/*
 * Turns a per-item key function into an index-based one by reading items[index] first.
 */
package xin.banghua.jd_chat.ui

import kotlin.jvm.internal.Lambda

// 分类筛选 Chip 列表项 - key
class TypeFilterChipItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
