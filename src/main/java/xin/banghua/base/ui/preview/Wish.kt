/*
 * Immutable wish entry with its own display color and fulfilled flag.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

internal data class Wish(
    val id: Int,
    val title: String,
    val content: String,
    val color: Color,
    val createDate: String,
    val isFulfilled: Boolean
)
