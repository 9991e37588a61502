/*
 * Composable pieces of the album that hold no state of their own: a row of category tabs that
 * reports the tapped name, an empty-state prompt with an upload button, and a three-column grid of
 * square image cards. The caller owns the selected category, the selection mode and the selected
 * set, and must recompose these pieces with new values after its callbacks change them.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Pieces of the album screen that AlbumScreenContent and ImageGridItem call.

@Composable
internal fun CategoryTabs(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        // One TextButton per category, in list order, so an empty list gives an empty row. A tab
        // turns pink only when its string equals selectedCategory, so if nothing matches, every
        // tab keeps the muted color.
        categories.forEach { category ->
            TextButton(onClick = { onCategorySelected(category) }) {
                Text(category, color = if (category == selectedCategory) Color(0xFFFFA8C1) else Color(0xFFB09B92))
            }
        }
    }
}

@Composable
internal fun EmptyAlbumView(onUploadClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("还没有照片", color = Color(0xFF8C6D62))
        Button(onClick = onUploadClick) { Text("上传") }
    }
}

@Composable
internal fun ImageGrid(
    images: List<Int>,
    isSelectionMode: Boolean,
    selectedImages: Set<Int>,
    onImageClick: (Int) -> Unit,
    onLongClick: (Int) -> Unit
) {
    // Fixed(3) splits the width into three equal columns. With 7 images, for example, the rows
    // hold 3, 3 and 1.
    LazyVerticalGrid(columns = GridCells.Fixed(3)) {
        // Each cell gets only its index. ImageGridItem receives the whole list and the selection
        // state, and is then invoked with this grid item scope and that index.
        items(images.size) { index ->
            ImageGridItem(images, isSelectionMode, selectedImages, onImageClick, onLongClick)(this, index)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ImageCard(
    imageRes: Int,
    isSelectionMode: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // aspectRatio(1f) makes each cell as tall as it is wide. combinedClickable sends a long press
    // to onLongClick and a plain tap to onClick.
    Box(modifier = Modifier.aspectRatio(1f).combinedClickable(onLongClick = onLongClick, onClick = onClick)) {
        Image(painter = painterResource(imageRes), contentDescription = null)
        // Outside selection mode the card shows only the image.
        if (isSelectionMode) {
            Text(if (isSelected) "✓" else "○", modifier = Modifier.align(Alignment.TopEnd).padding(4.dp))
        }
    }
}
