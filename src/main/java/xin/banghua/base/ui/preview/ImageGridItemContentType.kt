/*
 * Adapts an item-based content-type function to an index lookup in the list.
 */
package xin.banghua.base.ui.preview

internal class ImageGridItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? { return contentType(items.get(index)) }
}
