/*
 * Two square tiles for the publish screen's media grid. One is a plus tile that calls onAddMedia
 * when tapped. The other is a tile for a chosen item, showing its icon over a tint of its color
 * with a close button.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

// Pieces of the publish screen that AddMediaButtonItem and MediaSelectionItemContent call.

@Composable
internal fun AddMediaButton(onAddMedia: () -> Unit) {
    Box(
        modifier = Modifier.aspectRatio(1f).clickable(onClick = onAddMedia),
        contentAlignment = Alignment.Center
    ) {
        Text("+", fontSize = 32.sp)
    }
}

@Composable
internal fun MediaItemCard(item: MediaItem, onRemove: () -> Unit) {
    Box(
        modifier = Modifier.aspectRatio(1f).background(item.color.copy(alpha = 0.3f)),
        contentAlignment = Alignment.Center
    ) {
        Text(item.icon, fontSize = 32.sp)
        // The close button sits in the top-end corner and only calls onRemove. The tile itself
        // takes no clicks.
        IconButton(onClick = onRemove, modifier = Modifier.align(Alignment.TopEnd)) {
            Icon(Icons.Default.Close, contentDescription = "移除")
        }
    }
}
