/*
 * Lists five growth categories, each pairing a display name, an emoji and a fully opaque ARGB
 * color (alpha 0xFF) for tagging entries.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 成长类型分类
 */
enum class GrowthCategory(val modeName: String, val emoji: String, val color: Color) {
    LEARNING("学习", "📚", Color(0xFFB7D9FF)),      // 知识学习
    SKILL("技能", "🎯", Color(0xFFFFD9B7)),         // 技能提升
    HEALTH("健康", "💪", Color(0xFFB09B92)),        // 身心健康
    CAREER("职业", "💼", Color(0xFFFFC3D2)),        // 工作成就
    LIFE("生活", "🌟", Color(0xFFD9B7FF))           // 生活收获
}
