/*
 * Draws one milestone as a row. The date and title, the description and a category label are
 * stacked on the left, and a delete button on the right only calls onDelete.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// A growth milestone on the timeline; GrowthTimelineItem calls it.
@Composable
internal fun TimelineItem(milestone: Milestone, onDelete: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
        // weight(1f) gives the text column the width the delete button leaves, which keeps the
        // button at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text("${milestone.date} ${milestone.title}", color = Color(0xFF8C6D62))
            Text(milestone.description, color = Color(0xFFB09B92))
            GrowthMilestoneCategoryLabel(milestone)
        }
        IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "删除") }
    }
}
