package xin.banghua.base.ui.preview

/**
 * Adapts a per-item content-type function to index lookup; the index must be within items.
 */
class ItemContentTypeAt(
    private val contentType: (DynamicItem) -> Any?,
    private val items: List<DynamicItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
