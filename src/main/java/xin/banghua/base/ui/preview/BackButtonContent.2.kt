package xin.banghua.base.ui.preview

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import xin.banghua.base.R

/**
 * Wraps the click handler so the back button can be passed around and called like a composable
 * function.
 */
internal class BackButtonContent(private val onBackClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBackClick,
        ) {
            // The gray tint overrides the content color IconButton would give the icon.
            Icon(
                tint = Color.Gray,
                painter = painterResource(R.drawable.baseline_arrow_back_24),
                contentDescription = "返回",
            )
        }
    }
}
