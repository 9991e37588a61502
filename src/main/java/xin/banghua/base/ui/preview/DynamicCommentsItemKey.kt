/*
 * Turns a per-comment key function into an index-based lookup that returns a non-null key for each
 * position.
 */
package xin.banghua.base.ui.preview

/** Key for [items]. */
private class DynamicCommentsItemKey(
    private val key: (xin.banghua.base.ui.preview.CommentItem) -> Any,
    private val items: List<xin.banghua.base.ui.preview.CommentItem>,
) : (kotlin.Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
