/*
 * Holds a back-navigation callback and renders it as an icon button with the auto-mirrored back
 * arrow, which flips for right-to-left layouts.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class BackButtonIcon(
    private val onBackClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Each click calls onBackClick directly; the button adds no handling of its own.
        IconButton(
            content = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            },
            onClick = onBackClick,
        )
    }
}
