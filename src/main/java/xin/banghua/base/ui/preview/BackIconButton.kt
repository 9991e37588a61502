/*
 * Renders a back-arrow icon button that runs the click handler given at construction when invoked
 * during composition.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class BackIconButton(private val onBackClick: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBackClick) {
            // The content description is the text screen readers announce.
            Icon(Icons.Default.ArrowBack, contentDescription = "返回")
        }
    }
}
