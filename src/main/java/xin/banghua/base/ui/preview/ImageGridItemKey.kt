/*
 * Turns an item-based key function into an index-based one over the list.
 */
package xin.banghua.base.ui.preview

internal class ImageGridItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int): Any { return key(items.get(index)) }
}
