/*
 * Renders the album body inside the scaffold padding: a category tab row, then either an empty
 * view or an image grid. All state lives in MutableState objects passed in by the caller, so every
 * write here is seen by the state's owner. A long press starts selection mode with one image, and
 * later clicks toggle images in and out while that mode lasts.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class AlbumScreenContent(
    private val categories: List<String>,
    private val displayImages: List<Int>,
    private val selectedCategory: MutableState<String>,
    private val showUploadDialog: MutableState<Boolean>,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedImages: MutableState<Set<Int>>,
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            CategoryTabs(
                categories = categories,
                selectedCategory = selectedCategory.value,
                onCategorySelected = {
                    selectedCategory.value = it
                }
            )
            // An empty list shows the empty view, whose upload action only raises the shared
            // dialog flag.
            if (displayImages.isEmpty()) {
                EmptyAlbumView(onUploadClick = { showUploadDialog.value = true })
            } else {
                // The grid gets these values as a snapshot for drawing, while the callbacks below
                // reread the live state when they fire.
                val selectionMode = isSelectionMode.value
                val selected = selectedImages.value

                ImageGrid(
                    images = displayImages,
                    isSelectionMode = selectionMode,
                    selectedImages = selected,
                    onImageClick = { index ->
                        if (isSelectionMode.value) {
                            // For example, with selection {2}, clicking 2 gives {} and clicking 5
                            // gives {2, 5}; clicks do nothing outside selection mode.
                            selectedImages.value =
                                if (selectedImages.value.contains(index)) {
                                    selectedImages.value - index
                                } else {
                                    selectedImages.value + index
                                }
                        }
                    },
                    onLongClick = { index ->
                        if (!isSelectionMode.value) {
                            // Entering selection mode replaces any earlier set with just the
                            // pressed index, and long presses during selection are ignored.
                            isSelectionMode.value = true
                            selectedImages.value = setOf(index)
                        }
                    }
                )
            }
        }
    }
}
