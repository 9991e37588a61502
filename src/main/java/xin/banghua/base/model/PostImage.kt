/*
 * Holds one post image's size, icon and optional url, exposing its hex color string as a Compose
 * Color.
 */
package xin.banghua.base.model

import androidx.compose.ui.graphics.Color
import xin.banghua.base.common.toColor

data class PostImage (
    val id : Int,
    val icon : String,
    val colorHex : String = "#CCCCCC",
    val width : Int,
    val height : Int,
    val url :String = "",
){
    /**
     * Recomputed from colorHex on every read, and left out of equals, hashCode and copy because it
     * is declared in the body.
     */
    val color : Color
        get() = colorHex.toColor()
}
