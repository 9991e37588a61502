/*
 * Fills the top-bar navigation slot with a back-arrow button wired to onBack, shown only when
 * showBack is true; otherwise nothing is drawn and the callback cannot fire from here.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class RoomListTopBarNavigationIcon(
    private val showBack: Boolean,
    private val onBack: () -> Unit
) {
    @Composable
    fun Content() {
        if (showBack) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "返回")
            }
        }
    }
}
