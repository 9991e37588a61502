/*
 * Five mood modes, each with a display name, an emoji and three colors (primary, secondary,
 * accent); unlike MusicMood it carries no song, and it has ENERGETIC where MusicMood has EXCITED.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

enum class MusicMoodType(
    val modeName: String,
    val emoji: String,
    val primaryColor: Color,
    val secondaryColor: Color,
    val accentColor: Color
) {
    HAPPY("快乐", "😊", Color(0xFFFF6B6B), Color(0xFFFF8E8E), Color(0xFFFFD9B7)),
    CALM("平静", "😌", Color(0xFF4A90E2), Color(0xFF6BA3E8), Color(0xFFB7D9FF)),
    SAD("忧伤", "😢", Color(0xFF6B5B95), Color(0xFF7E6EA3), Color(0xFFB09B92)),
    ENERGETIC("活力", "⚡", Color(0xFFFFA500), Color(0xFFFFB733), Color(0xFFFFD9B7)),
    ROMANTIC("浪漫", "💕", Color(0xFFE91E63), Color(0xFFF06292), Color(0xFFFFC3D2))
}
