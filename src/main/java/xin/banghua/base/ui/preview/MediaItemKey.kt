/*
 * Turns a per-item key function into an index-based lookup over items.
 */
package xin.banghua.base.ui.preview

class MediaItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
