/*
 * Meal categories, each with a display name and an emoji.
 */
package xin.banghua.base.ui.preview

enum class MealType(val modeName: String, val emoji: String) {
    BREAKFAST("早餐", "🌅"),
    LUNCH("午餐", "☀️"),
    DINNER("晚餐", "🌙"),
    SNACK("加餐", "🍎")
}
