package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 习惯打卡
 */
data class Habit(
    val id: Int,
    val name: String,
    val icon: String,
    val color: Color,
    val isCompletedToday: Boolean,
    val currentStreak: Int,
    val totalCompleted: Int
)
