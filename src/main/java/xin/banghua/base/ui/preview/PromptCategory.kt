/*
 * Six writing-prompt categories, each with a display name and an emoji.
 */
package xin.banghua.base.ui.preview

enum class PromptCategory(val modeName: String, val emoji: String) {
    STORY("故事", "📖"),
    REFLECTION("感悟", "💭"),
    TRAVEL("旅行", "✈️"),
    FOOD("美食", "🍜"),
    LIFE("生活", "🌟"),
    DREAM("梦想", "⭐")
}
