/*
 * Defines the four task quadrants by importance and urgency, each bundling a Chinese name, short
 * code, emoji, colour and three advice texts.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 时间象限枚举
 */
enum class TimeQuadrant(
    val modeName: String,
    val shortName: String,
    val icon: String,
    val color: Color,
    val description: String,
    val shortDescription: String,
    val suggestion: String
) {
    /**
     * Colours are 0xAARRGGBB literals with full alpha.
     */
    Q1("重要且紧急", "Q1", "🔥", Color(0xFFFF6B6B), "立即处理，优先完成", "立即做", "这类任务需要马上行动"),
    Q2("重要不紧急", "Q2", "📅", Color(0xFFB7D9FF), "制定计划，按时完成", "计划做", "合理安排时间，避免变成Q1"),
    Q3("紧急不重要", "Q3", "⚡", Color(0xFFFFD9B7), "委托他人或快速处理", "委托做", "尽量减少这类任务"),
    Q4("不紧急不重要", "Q4", "☕", Color(0xFFB09B92), "闲暇时处理或删除", "少做", "适度放松，但不要沉迷")
}
