/*
 * A composable function object that draws the send icon with the description "发送" at a fixed 24
 * dp. Unlike the other icons, its tint depends on the stored text as well as on isEnabled.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 发送图标内容 Lambda
 * 等价于: Icon(Icons.Default.Send, ..., modifier = Modifier.size(24.dp), tint = ...)
 */
class SendIconWithSize(
    private val isEnabled: Boolean,
    private val text: String
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The tint is primary only when both conditions hold; for example, isEnabled true with
        // text "  " counts as blank and gives the disabled colour.
        Icon(
            Icons.Default.Send,
            "发送",
            modifier = Modifier.size(24.dp),
            tint = if (isEnabled && text.isNotBlank()) MaterialTheme.colorScheme.primary else JHTheme.Colors.textDisabled
        )
    }
}
