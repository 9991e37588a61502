/*
 * Lists the recipe categories a Recipe can take, each pairing a display label with an emoji
 * string.
 */
package xin.banghua.base.ui.preview

/**
 * Declaration order sets ordinal and the order entries() returns.
 */
enum class RecipeCategory(val modeName: String, val emoji: String) {
    BREAKFAST(modeName = "早餐", emoji = "\uD83C\uDF05"),
    LUNCH(modeName = "午餐", emoji = "\u2600\uFE0F"),
    DINNER(modeName = "晚餐", emoji = "\uD83C\uDF19"),
    SNACK(modeName = "加餐", emoji = "\uD83C\uDF4E"),
    DRINK(modeName = "饮品", emoji = "\uD83E\uDD64")
}
