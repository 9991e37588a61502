/*
 * Converts an item-based span function into the index-based form a lazy grid span callback takes.
 */
package xin.banghua.base.ui.preview

internal class ImageGridItemSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Any) -> androidx.compose.foundation.lazy.grid.GridItemSpan,
    private val items: List<Any>
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> androidx.compose.foundation.lazy.grid.GridItemSpan {

    /**
     * The item is looked up by index, so an index outside the list throws.
     */
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, index: Int): androidx.compose.foundation.lazy.grid.GridItemSpan { return span(scope, items.get(index)) }
}
