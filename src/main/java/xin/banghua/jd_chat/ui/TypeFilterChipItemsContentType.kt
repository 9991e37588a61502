/*
 * Adapts a per-item contentType function to an index-based one by reading items[index] first.
 */
package xin.banghua.jd_chat.ui

import kotlin.jvm.internal.Lambda

// 分类筛选 Chip 列表项 - contentType
class TypeFilterChipItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
