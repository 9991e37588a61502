/*
 * Draws a back-arrow icon button whose click runs the callback given at construction; calling the
 * instance as a composable renders it.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class AlbumScreenNavigationIcon(private val onBackClick: () -> Unit) {

    @Composable
    operator fun invoke() {
        // The callback is passed through unchanged as the click handler.
        IconButton(
            onClick = onBackClick,
            content = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
            }
        )
    }
}
