package xin.banghua.base.ui.preview

// Maps an item index to the key of the item at that index.
internal class GrowthTimelineKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        // The index must be within items, or the list access throws.
        return key.invoke(items[index])
    }
}
