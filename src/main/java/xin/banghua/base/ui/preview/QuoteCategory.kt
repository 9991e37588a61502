/*
 * Enumerates quote categories, each with a display name, an emoji and a colour; the five constants
 * keep declaration order, so ordinal runs from 0 to 4.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 名言分类
 */
enum class QuoteCategory(
    val modeName: String,
    val emoji: String,
    val color: androidx.compose.ui.graphics.Color,
) {
    WISDOM("智慧", "💡", Color(0xFFFFD9B7)),
    COURAGE("勇气", "💪", Color(0xFFFFC3D2)),
    LOVE("爱", "❤️", Color(0xFFFF6B6B)),
    DREAM("梦想", "⭐", Color(0xFFB7D9FF)),
    LIFE("生活", "🌿", Color(0xFFB09B92)),
}
