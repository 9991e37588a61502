package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 菜品
 */
data class Recipe(
    val id: Int,
    val name: String,
    val description: String,
    val icon: String,
    val category: RecipeCategory,
    val calories: Int,
    val protein: Int,
    val fiber: Int,
    val prepTime: Int,
    val difficulty: String,
    val color: Color,
)
