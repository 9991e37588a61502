/*
 * Stateless composable showing a back-arrow icon button that passes each tap to the caller's
 * onBackClick lambda.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun VirtualPetScreenBackButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        // The content description gives screen readers a label for this icon-only button.
        Icon(Icons.Default.ArrowBack, contentDescription = "back")
    }
}
