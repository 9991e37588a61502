/*
 * Maps a list index to the key computed for that item.
 */
package xin.banghua.jd_chat.ui

internal class RoomItemsKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
