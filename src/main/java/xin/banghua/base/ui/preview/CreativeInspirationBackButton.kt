/*
 * Wraps a Compose icon button that shows a yellow back arrow and passes each tap to the
 * onBackClick callback given at construction, so callers invoke the instance like a composable
 * function.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 返回按钮
internal class CreativeInspirationBackButton(
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBackClick) {
            Icon(
                Icons.Default.ArrowBack,
                contentDescription = "返回",
                tint = Color(0xFFFFD54F)
            )
        }
    }
}
