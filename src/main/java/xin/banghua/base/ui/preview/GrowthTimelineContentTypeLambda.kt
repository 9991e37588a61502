package xin.banghua.base.ui.preview

// Maps an item index to the content type of the item at that index.
internal class GrowthTimelineContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The index must be within items; the returned type may be null.
        return contentType.invoke(items[index])
    }
}
