/*
 * Adapts a per-item content-type function into an index-based lookup over a fixed list of Dream
 * items.
 */
package xin.banghua.base.ui.preview

private class DreamListContentType(
    private val contentType: (xin.banghua.base.ui.preview.Dream) -> Any?,
    private val items: List<xin.banghua.base.ui.preview.Dream>,
) : (kotlin.Int) -> Any? {
    override operator fun invoke(index: kotlin.Int): Any? = contentType(items[index])
}
