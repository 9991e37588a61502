/*
 * Immutable prompt entry whose category is a PromptCategory value and whose difficulty is a plain
 * Int.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

internal data class WritingPrompt(
    val id: Int,
    val title: String,
    val description: String,
    val icon: String,
    val category: PromptCategory,
    val difficulty: Int,
    val color: Color
)
