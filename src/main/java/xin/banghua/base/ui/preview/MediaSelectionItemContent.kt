/*
 * Renders the grid cell at index as a MediaItemCard whose remove action reports the item's
 * position in selectedMedia, not its grid index, to onRemoveMedia.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class MediaSelectionItemContent(
    private val items: List<MediaItem>,
    private val onRemoveMedia: (Int) -> Unit,
    private val selectedMedia: List<MediaItem>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        val onRemove =
            remember(onRemoveMedia, selectedMedia, item) {
                { onRemoveMedia(selectedMedia.indexOf(item)) }
            }

        MediaItemCard(item, onRemove)
    }
}
