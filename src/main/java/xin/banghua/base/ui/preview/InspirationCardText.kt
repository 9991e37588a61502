/*
 * Shows a CreativeInspiration's example text after a thought-bubble emoji, in 11 sp type tinted
 * with the inspiration's own color and padded 8 dp on every side.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 灵感卡片文本
internal class InspirationCardText(
    private val inspiration: CreativeInspiration
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "💭 ${inspiration.example}",
            fontSize = 11.sp,
            color = inspiration.color,
            modifier = Modifier.padding(8.dp)
        )
    }
}
