/*
 * Maps a lazy-list index to the key of the item at that index.
 */
package xin.banghua.base.ui.preview

class MyForestDisplayKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items.get(index))
    }
}
