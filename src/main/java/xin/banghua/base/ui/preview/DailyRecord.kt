/*
 * Holds one day's meals, exercises and streak count, identified by a date string.
 */
package xin.banghua.base.ui.preview

data class DailyRecord(
    val date: String,
    val meals: List<Meal>,
    val exercises: List<Exercise>,
    val streakDays: Int // 连续打卡天数
)
