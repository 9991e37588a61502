/*
 * Wraps an icon button for the top bar's navigation slot and passes clicks straight to
 * onBackClick.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Navigation icon of the top bar
@Composable
internal fun StarWishScreenBackButton(
    onBackClick: () -> Unit,
    content: @Composable () -> Unit
) {
    IconButton(
        onClick = onBackClick,
        content = content
    )
}
