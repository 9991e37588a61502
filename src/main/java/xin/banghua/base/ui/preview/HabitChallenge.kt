package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 习惯挑战
 */
data class HabitChallenge(
    val id: Int,
    val name: String,
    val description: String,
    val icon: String,
    val color: Color,
    val totalDays: Int,
    val completedDays: Set<Int>,  // 已完成的天数
    val currentStreak: Int,
    val isActive: Boolean,
    val isCompleted: Boolean
)
