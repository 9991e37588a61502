/*
 * Back icon button that calls the caller-supplied onBackClick on each click.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class GratitudeListBackIcon(
    private val onBackClick: () -> Unit
) {

    @Composable
    operator fun invoke() {
        IconButton(onClick = onBackClick) {
        }
    }
}
