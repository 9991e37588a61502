/*
 * Renders the dismiss button label as plain text in the theme's secondary text color, with no
 * background, inside a Row scope.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import xin.banghua.base.common.ui.theme.JHTheme

@Composable
internal fun RowScope.DismissButtonContent(dismissText: String) {
    Text(
        text = dismissText,
        color = JHTheme.Colors.textSecondary
    )
}
