/*
 * Defines a fixed catalogue of six color modes. Each one bundles display text, three shades, three
 * lists of short phrases and a breathing duration. All data is declared inline in the constants
 * and there are no methods, so callers pick a constant and read its properties. In every constant
 * the emotions list holds three entries, while benefits and suggestions hold four each. Breathing
 * durations rise strictly in declaration order, so ordering by ordinal also orders by duration.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * Every property is a read-only val fixed by its entry below. modeName holds Chinese display text
 * and is separate from the enum's built-in name, which returns the constant identifier such as
 * RED.
 */
enum class TherapyColor(
    val modeName: String,
    val emoji: String,
    val title: String,
    val subtitle: String,
    val lightColor: Color,
    val mediumColor: Color,
    val darkColor: Color,
    val emotions: List<String>,
    val benefits: List<String>,
    val suggestions: List<String>,
    val breathingDuration: Int
) {
    /**
     * First constant, ordinal 0, with the shortest breathing duration of the set, 2500.
     */
    RED(
        modeName = "红色",
        emoji = "❤️",
        title = "热情活力",
        subtitle = "激发能量与行动力",
        lightColor = Color(0xFFFFB7B7),
        mediumColor = Color(0xFFFF8A8A),
        darkColor = Color(0xFFFF5252),
        emotions = listOf("热情", "活力", "勇气"),
        benefits = listOf(
            "提升体力和精力",
            "增强自信心",
            "刺激血液循环",
            "激发行动力"
        ),
        suggestions = listOf(
            "感到疲惫时使用，快速恢复能量",
            "需要勇气面对挑战时观看",
            "运动前使用可提升表现",
            "避免在焦虑或愤怒时使用"
        ),
        breathingDuration = 2500
    ),
    /**
     * Duration 3500 sits 1000 above RED.
     */
    ORANGE(
        modeName = "橙色",
        emoji = "🧡",
        title = "快乐创造",
        subtitle = "带来愉悦与创造力",
        lightColor = Color(0xFFFFD9B7),
        mediumColor = Color(0xFFFFB78A),
        darkColor = Color(0xFFFF9552),
        emotions = listOf("快乐", "创造", "温暖"),
        benefits = listOf(
            "提升创造力和灵感",
            "改善情绪低落",
            "促进社交互动",
            "增强乐观心态"
        ),
        suggestions = listOf(
            "创作工作时使用激发灵感",
            "心情低落时观看提升情绪",
            "社交活动前使用增加自信",
            "早晨使用开启美好一天"
        ),
        breathingDuration = 3500
    ),
    /**
     * Duration 4000 is only 500 above ORANGE, the one step in the sequence smaller than 1000.
     */
    YELLOW(
        modeName = "黄色",
        emoji = "💛",
        title = "智慧光明",
        subtitle = "启迪思维与专注力",
        lightColor = Color(0xFFFFF5B7),
        mediumColor = Color(0xFFFFEB8A),
        darkColor = Color(0xFFFFE052),
        emotions = listOf("智慧", "专注", "希望"),
        benefits = listOf(
            "提高注意力和专注力",
            "促进思维清晰",
            "增强记忆力",
            "带来希望和乐观"
        ),
        suggestions = listOf(
            "学习工作时使用提升效率",
            "需要做决定时帮助思考",
            "阴天使用补充阳光能量",
            "避免晚上使用影响睡眠"
        ),
        breathingDuration = 4000
    ),
    /**
     * From here on each constant adds exactly 1000 to the previous duration: 5000, 6000, 7000.
     */
    GREEN(
        modeName = "绿色",
        emoji = "💚",
        title = "平衡和谐",
        subtitle = "恢复平静与平衡",
        lightColor = Color(0xFFB7FFB7),
        mediumColor = Color(0xFF8AFF8A),
        darkColor = Color(0xFF52FF52),
        emotions = listOf("平静", "平衡", "治愈"),
        benefits = listOf(
            "缓解压力和焦虑",
            "促进身心平衡",
            "帮助情绪稳定",
            "恢复精力和活力"
        ),
        suggestions = listOf(
            "压力大时使用快速放松",
            "工作间隙使用恢复精力",
            "睡前使用帮助入睡",
            "情绪波动时 stabilizing 使用"
        ),
        breathingDuration = 5000
    ),
    /**
     * Ordinal 4, so values()[4] returns this constant, with duration 6000.
     */
    BLUE(
        modeName = "蓝色",
        emoji = "💙",
        title = "宁静深邃",
        subtitle = "带来安宁与信任",
        lightColor = Color(0xFFB7D9FF),
        mediumColor = Color(0xFF8AB7FF),
        darkColor = Color(0xFF5295FF),
        emotions = listOf("宁静", "信任", "深沉"),
        benefits = listOf(
            "深度放松身心",
            "降低血压和心率",
            "促进睡眠质量",
            "增强内心平静"
        ),
        suggestions = listOf(
            "失眠时使用帮助入睡",
            "冥想时作为背景色",
            "焦虑时深度放松",
            "需要冷静思考时使用"
        ),
        breathingDuration = 6000
    ),
    /**
     * Last constant, ordinal 5, with the longest duration, 7000; appending a constant with a
     * shorter duration would break the rising order.
     */
    PURPLE(
        modeName = "紫色",
        emoji = "💜",
        title = "灵性神秘",
        subtitle = "启发灵性与直觉",
        lightColor = Color(0xFFD9B7FF),
        mediumColor = Color(0xFFB78AFF),
        darkColor = Color(0xFF9552FF),
        emotions = listOf("灵性", "神秘", "高贵"),
        benefits = listOf(
            "启发灵性和直觉",
            "促进深度思考",
            "增强创造力",
            "平衡身心灵"
        ),
        suggestions = listOf(
            "冥想和瑜伽时使用",
            "需要灵感时激发创意",
            "精神疲惫时恢复能量",
            "夜晚使用营造神秘氛围"
        ),
        breathingDuration = 7000
    )
}
