/*
 * Renders one lazy-grid cell by looking up the image resource at the given index. It works out
 * whether that cell is selected from the selected set and passes per-item click callbacks to
 * ImageCard.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ImageGridItem(
    private val items: List<Int>,
    private val isSelectionMode: Boolean,
    private val selectedImages: Set<Int>,
    private val onImageClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        with(scope) {
            // The index must lie within items, or the list lookup throws.
            val imageRes = items[index]
            // Keying remember on the handler and resource keeps the same lambda across
            // recompositions, so ImageCard gets stable callbacks unless either key changes.
            val imageClickAction = remember(onImageClick, imageRes) { { onImageClick(imageRes) } }
            val longClickAction = remember(onLongClick, imageRes) { { onLongClick(imageRes) } }
            ImageCard(
                imageRes = imageRes,
                isSelectionMode = isSelectionMode,
                isSelected = selectedImages.contains(imageRes),
                onClick = imageClickAction,
                onLongClick = longClickAction
            )
        }
    }
}
