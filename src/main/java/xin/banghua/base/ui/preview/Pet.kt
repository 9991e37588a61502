/*
 * A pet's display data and progress: its level, exp out of maxExp, and four care stats as plain
 * integers, with no range enforced.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class Pet(
    val id: Int,
    val name: String,
    val species: String,
    val emoji: String,
    val color: Color,
    val level: Int,
    val exp: Int,
    val maxExp: Int,
    val hunger: Int,
    val happiness: Int,
    val cleanliness: Int,
    val energy: Int,
)
