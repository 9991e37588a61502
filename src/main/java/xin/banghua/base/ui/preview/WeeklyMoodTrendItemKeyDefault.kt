/*
 * Horizontal row with one mood item per week day, pairing each day with the first diary entry
 * whose date string equals that day.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable

@Composable
internal fun WeeklyMoodTrend(weekDays: List<String>, entries: List<DiaryEntry>) {
    LazyRow {
        items(weekDays) { day ->
            val entry = entries.firstOrNull { it.date == day }
            // A day with no matching entry passes a null mood, and only a day string equal to the
            // literal "今天" is flagged.
            DayMoodItem(day, entry?.mood, day == "今天")
        }
    }
}
