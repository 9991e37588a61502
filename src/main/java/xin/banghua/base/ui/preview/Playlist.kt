/*
 * Playlist card data: name, icon, color, track count, preformatted duration text and a liked flag.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class Playlist(
    val id: Int,
    val name: String,
    val icon: String,
    val color: Color,
    val trackCount: Int,
    val duration: String,
    val isLiked: Boolean
)
