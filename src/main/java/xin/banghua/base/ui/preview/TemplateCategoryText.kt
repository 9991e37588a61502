/*
 * Draws a WritingTemplate's category string as small 10 sp text in the template's color, padded 8
 * dp horizontally and 3 dp vertically so it reads as a compact tag.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 模板分类文字
internal class TemplateCategoryText(
    private val template: WritingTemplate
) {
    @Composable
    operator fun invoke() {
        Text(
            text = template.category,
            fontSize = 10.sp,
            color = template.color,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
        )
    }
}
