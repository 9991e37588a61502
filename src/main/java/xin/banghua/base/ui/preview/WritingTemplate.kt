/*
 * Immutable template entry whose category, unlike WritingPrompt's, is a free String.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

internal data class WritingTemplate(
    val id: Int,
    val name: String,
    val description: String,
    val icon: String,
    val category: String,
    val color: Color
)
