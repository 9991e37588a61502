package xin.banghua.jd_chat.ui

import kotlin.jvm.internal.Lambda

// 分类筛选 Chip 列表项 - 默认 contentType
object TypeFilterChipItemsDefaultContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Every item maps to null, so no item gets its own content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
