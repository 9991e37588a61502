/*
 * Turns a list index into a content type by applying contentType to items[index].
 */
package xin.banghua.base.ui.preview

class FavoriteCardsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
