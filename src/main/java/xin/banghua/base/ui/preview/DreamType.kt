/*
 * Lists the dream categories, pairing each one with a display name, an emoji and a color.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

// 梦境类型枚举
enum class DreamType(val modeName: String, val emoji: String, val color: Color) {
    ADVENTURE("冒险", "🗺️", Color(0xFFFFD9B7)),
    ROMANCE("浪漫", "💕", Color(0xFFFFC3D2)),
    MYSTERY("神秘", "🔮", Color(0xFFB7D9FF)),
    NIGHTMARE("噩梦", "😱", Color(0xFFB09B92)),
    FANTASY("奇幻", "🦄", Color(0xFFD9B7FF))
}
