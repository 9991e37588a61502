/*
 * Renders a single delete icon button whose tap calls onDelete. What the deletion does is up to
 * the caller.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// A gratitude record; TodayGratitudeItemContent calls it.
@Composable
internal fun GratitudeItem(record: Gratitude, onDelete: () -> Unit) {
    IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "删除") }
}
