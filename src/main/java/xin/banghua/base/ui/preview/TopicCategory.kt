/*
 * Six topic categories, each pairing a Chinese display name with an emoji and an opaque colour for
 * styling.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 话题分类枚举
 */
enum class TopicCategory(val modeName: String, val emoji: String, val color: Color) {
    LIFESTYLE("生活", "🌟", Color(0xFFFFC3D2)),
    TRAVEL("旅行", "✈️", Color(0xFFB7D9FF)),
    FOOD("美食", "🍜", Color(0xFFFFD9B7)),
    FITNESS("健身", "💪", Color(0xFFB09B92)),
    TECH("科技", "💻", Color(0xFF9B8CFF)),
    ART("艺术", "🎨", Color(0xFFFF9EB5))
}
