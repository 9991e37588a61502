package xin.banghua.base.ui.preview

/**
 * Adapts a per-item key function to the index-based lookup; the index must be within items.
 */
class ItemKeyAt(
    private val key: (DynamicItem) -> Any?,
    private val items: List<DynamicItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
