/*
 * Six moods, each bundling an emoji, a Chinese label, a short description and a background color,
 * so one constant carries everything needed to display that mood.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 心情类型
 */
enum class MoodType(val emoji: String, val label: String, val description: String, val color: Color) {
    HAPPY("😊", "开心", "今天过得很愉快", Color(0xFFFFD9B7)),
    CALM("😌", "平静", "内心很平和", Color(0xFFB7D9FF)),
    EXCITED("🤩", "兴奋", "充满能量", Color(0xFFFFC3D2)),
    SAD("😢", "难过", "有点小失落", Color(0xFFB09B92)),
    ANGRY("😠", "生气", "需要冷静一下", Color(0xFFFFA8C1)),
    TIRED("😴", "疲惫", "需要休息", Color(0xFFE9D9D5))
}
