/*
 * Turns an item-to-key function into an index-based lookup returning non-null keys.
 */
package xin.banghua.base.ui.preview

internal class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
