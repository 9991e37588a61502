/*
 * Turns a per-comment content-type function into an index-based lookup over a fixed CommentItem
 * list.
 */
package xin.banghua.base.ui.preview

/** Content type for [items]. */
private class DynamicCommentsContentType(
    private val contentType: (xin.banghua.base.ui.preview.CommentItem) -> Any?,
    private val items: List<xin.banghua.base.ui.preview.CommentItem>,
) : (kotlin.Int) -> Any? {
    /**
     * An index outside the list throws from the list access.
     */
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
