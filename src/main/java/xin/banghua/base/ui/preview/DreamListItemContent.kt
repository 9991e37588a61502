/*
 * Renders the Dream at a given list index as a DreamCard, binding the delete callback to that
 * item.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class DreamListItemContent(
    private val items: List<xin.banghua.base.ui.preview.Dream>,
    private val onDeleteDream: (xin.banghua.base.ui.preview.Dream) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        DreamCard(
            dream = item,
            onDeleteClick = remember(onDeleteDream, item) { { onDeleteDream(item) } },
        )
    }
}
