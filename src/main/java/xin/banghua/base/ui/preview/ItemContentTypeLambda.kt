/*
 * Turns an item-to-content-type function into an index-based lookup over items.
 */
package xin.banghua.base.ui.preview

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
