/*
 * Maps a lazy-list index to the content type of the item at that index in items.
 */
package xin.banghua.base.ui.preview

class AvailableTreesContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
