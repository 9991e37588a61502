/*
 * Wraps a gray back-arrow icon button in an object that can be passed wherever a @Composable () ->
 * Unit slot is expected.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import xin.banghua.base.R

internal class BackButtonContent(

    private val onBackClick: () -> Unit

) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        // IconButton supplies the touch target and forwards taps to onBackClick; the icon itself
        // handles no clicks.
        IconButton(
            onClick = onBackClick,
            content = {
                Icon(
                    tint = Color.Gray,
                    painter = painterResource(R.drawable.baseline_arrow_back_24),
                    contentDescription = "返回",
                )
            },
        )
    }
}
