/*
 * Draws the gratitude record at a list index through GratitudeItem, passing a callback that calls
 * onDelete with the record's id rather than its index.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TodayGratitudeItemContent(
    private val items: List<Gratitude>,
    private val onDelete: (Int) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val record = items[index]
        GratitudeItem(
            record,
            { onDelete(record.id) }
        )
    }
}
