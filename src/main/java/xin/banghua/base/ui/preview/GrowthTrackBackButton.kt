/*
 * Shows a back-arrow icon button that calls onBackClick when it is clicked.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun GrowthTrackBackButton(onBackClick: () -> Unit) {
    // The auto-mirrored arrow flips to point the other way in right-to-left layouts.
    IconButton(
        onClick = onBackClick,
        content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
    )
}
