/*
 * Holds one tree option's id, species, emoji, color and energy cost.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class AvailableTree(
    val id: Int,
    val species: String,
    val emoji: String,
    val color: Color,
    val energyCost: Int
)
