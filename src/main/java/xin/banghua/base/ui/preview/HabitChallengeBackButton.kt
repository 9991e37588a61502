/*
 * A composable back button that shows the standard back-arrow icon and calls the supplied callback
 * on each click.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class HabitChallengeBackButton(
    private val onBackClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBackClick) {
            // The content description gives accessibility services a label, because the button has
            // only an icon and no text.
            Icon(
                Icons.Default.ArrowBack,
                contentDescription = "返回"
            )
        }
    }
    }
