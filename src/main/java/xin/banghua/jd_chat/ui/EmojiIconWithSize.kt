/*
 * A composable function object that draws the face icon with the description "表情" at a fixed 24
 * dp. Its tint is the theme's primary colour when isEnabled is true and the disabled text colour
 * otherwise.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 表情图标内容 Lambda
 * 等价于: Icon(Icons.Default.Face, ..., modifier = Modifier.size(24.dp), tint = ...)
 */
class EmojiIconWithSize(
    private val isEnabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Only the tint reflects the enabled state; the icon is always drawn at the same size.
        Icon(
            Icons.Default.Face,
            "表情",
            modifier = Modifier.size(24.dp),
            tint = if (isEnabled) MaterialTheme.colorScheme.primary else JHTheme.Colors.textDisabled
        )
    }
}
