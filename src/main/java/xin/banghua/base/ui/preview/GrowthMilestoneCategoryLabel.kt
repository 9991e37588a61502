/*
 * Renders a milestone's category as small padded text, using that category's name and color.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun GrowthMilestoneCategoryLabel(milestone: Milestone) {
    // Only the text and color change with the category; the padding and the 11 sp size stay the
    // same.
    Text(
        text = milestone.category.modeName,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = milestone.category.color,
        fontSize = 11.sp
    )
}
