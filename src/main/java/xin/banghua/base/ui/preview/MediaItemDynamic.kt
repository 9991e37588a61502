/*
 * Holds a media entry's id, its icon string and its color.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class MediaItemDynamic(
    val id: Int,
    val icon: String,
    val color: Color
)
