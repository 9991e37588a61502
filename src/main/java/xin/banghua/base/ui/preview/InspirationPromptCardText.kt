/*
 * Renders a WritingPrompt's category label as the category emoji followed by the category name, in
 * 12 sp text using the prompt's color, with 12 dp horizontal and 6 dp vertical padding.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 分类文本
internal class InspirationPromptCardText(
    private val prompt: WritingPrompt
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "${prompt.category.emoji} ${prompt.category.name}",
            fontSize = 12.sp,
            color = prompt.color,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
