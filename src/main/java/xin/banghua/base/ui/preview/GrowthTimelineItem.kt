/*
 * Renders the milestone at index as a timeline row, wired to delete that milestone by its id.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.GrowthTimelineItem(
    index: Int,
    items: List<Milestone>,
    onDelete: (Int) -> Unit,
) {
    val milestone = items[index]
    // Keyed on onDelete and milestone, so the delete lambda is rebuilt only when either changes.
    TimelineItem(
        milestone,
        remember(onDelete, milestone) { { onDelete(milestone.id) } }
    )
}
