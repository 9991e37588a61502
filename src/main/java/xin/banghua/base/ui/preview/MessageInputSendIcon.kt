/*
 * Draws the 20 dp send arrow for the input bar, with its tint set by the text captured at
 * construction.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 消息输入栏的发送图标，输入为空白时置灰 */
internal class MessageInputSendIcon(private val inputText: String) {

    @Composable
    operator fun invoke() {
        // Empty or whitespace-only text, such as "  ", gets the muted colour; any visible
        // character turns the icon white.
        Icon(
                imageVector = Icons.Default.Send,
                contentDescription = "发送",
                modifier = Modifier.size(20.dp),
                tint = if (inputText.isNotBlank()) Color.White else Color(0xFFB09B92)
        )
    }
}
