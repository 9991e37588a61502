/*
 * Draws the list row at a given index as a DynamicCard; the index must lie within items.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class DynamicItemContent(private val items: List<DynamicItem>) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        DynamicCard(item)
    }
}
