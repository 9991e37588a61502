/*
 * Meditation modes, each with a display name, an icon string and an ARGB color.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 冥想模式
 */
enum class MeditationMode(val moodName: String, val icon: String, val color: Color) {
    BREATHE("呼吸", "🌬️", Color(0xFFB7D9FF)),
    RELAX("放松", "🧘", Color(0xFFB09B92)),
    FOCUS("专注", "⏱️", Color(0xFFFFD9B7))
}
