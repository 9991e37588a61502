package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// One day of the weekly mood trend; WeeklyMoodTrend calls it. A day without an entry shows a dot.
@Composable
internal fun DayMoodItem(day: String, mood: MoodType?, isToday: Boolean) {
    Column(modifier = Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(mood?.emoji ?: "·")
        Text(day, color = Color(0xFF8C6D62), fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal)
    }
}
