/*
 * Back icon button for the mood diary; a click goes straight to the caller's onBackClick, and the
 * icon carries an accessibility description.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun MoodDiaryBackButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
    }
}
