/*
 * Draws a tappable back arrow in the theme's primary text color and passes each tap to the
 * caller's callback.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import xin.banghua.base.common.ui.theme.JHTheme

@Composable
internal fun BackIconButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        // The content description gives screen readers a label for this icon-only button.
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "返回",
            tint = JHTheme.Colors.textPrimary
        )
    }
}
