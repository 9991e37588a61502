/*
 * A composable function object that draws the outline add-circle icon with the description "附件".
 * Its tint is the theme's primary colour when isEnabled is true and the disabled text colour when
 * it is false.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 附件图标内容 Lambda
 * 等价于: Icon(Icons.Default.AddCircleOutline, ..., tint = if(isEnabled) primary else textDisabled)
 */
class AttachIconContent(
    private val isEnabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // No modifier is passed, so Icon's own default size applies.
        Icon(
            Icons.Default.AddCircleOutline,
            "附件",
            tint = if (isEnabled) MaterialTheme.colorScheme.primary else JHTheme.Colors.textDisabled
        )
    }
}
