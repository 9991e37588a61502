/*
 * Immutable record grouping an inspiration's id, texts, icon string and Compose color.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class CreativeInspiration(
    val id: Int,
    val title: String,
    val content: String,
    val example: String,
    val icon: String,
    val color: Color
)
