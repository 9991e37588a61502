/*
 * Holds one reward's display fields (title, icon, reward text, color) and its requiredDays count.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class Reward(
    val id: Int,
    val title: String,
    val icon: String,
    val reward: String,
    val color: Color,
    val requiredDays: Int
)
