package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Navigation icon of the weight tracker top bar: a back button.
internal fun WeightTrackerScreenNavIcon(onBackClick: () -> Unit): @Composable () -> Unit = {
    IconButton(onClick = onBackClick) {
        // The auto-mirrored arrow flips in right-to-left layouts, so it always points back toward
        // the previous screen.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
