/*
 * A composable function object that draws the outline add-circle icon with the description "附件" at
 * a fixed 24 dp. It uses the same tint rule as AttachIconContent: the theme's primary colour when
 * isEnabled is true, the disabled text colour otherwise.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 附件图标内容 Lambda（带尺寸）
 * 等价于: Icon(..., modifier = Modifier.size(24.dp), tint = ...)
 */
class AttachIconWithSize(
    private val isEnabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // isEnabled is fixed when the object is built, so showing a different tint needs a new
        // instance.
        Icon(
            Icons.Default.AddCircleOutline,
            "附件",
            modifier = Modifier.size(24.dp),
            tint = if (isEnabled) MaterialTheme.colorScheme.primary else JHTheme.Colors.textDisabled
        )
    }
}
