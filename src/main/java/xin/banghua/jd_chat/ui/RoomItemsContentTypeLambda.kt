/*
 * Adapts a per-item content-type function into an index-based lookup over the list.
 */
package xin.banghua.jd_chat.ui

internal class RoomItemsContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
