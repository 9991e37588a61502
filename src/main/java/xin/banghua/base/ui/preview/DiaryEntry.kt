/*
 * One mood diary entry with its date string, mood, note and timestamp.
 */
package xin.banghua.base.ui.preview

data class DiaryEntry(
    val date: String,
    val mood: MoodType,
    val note: String,
    val timestamp: Long
)
