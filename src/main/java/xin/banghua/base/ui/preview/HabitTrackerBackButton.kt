/*
 * A composable back button that shows the standard back-arrow icon and runs the supplied callback
 * each time it is clicked.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class HabitTrackerBackButton(
    private val onBackClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBackClick) {
            // The content description is the only label accessibility services get, because the
            // button shows an icon and no text.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "返回"
            )
        }
    }
    }
