/*
 * Describes one bubble by its id, popped flag and display color.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class Bubble(
    val id: Int,
    val isPopped: Boolean,
    val color: Color
)
