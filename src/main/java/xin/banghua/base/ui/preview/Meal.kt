/*
 * Holds one meal entry: its id, meal type, food name and calorie count.
 */
package xin.banghua.base.ui.preview

data class Meal(
    val id: Int,
    val type: MealType,
    val foodName: String,
    val calories: Int
)
