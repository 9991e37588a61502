/*
 * A composable back button: an IconButton showing a white back arrow, labelled 返回 for
 * accessibility, that calls onBackClick when tapped.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class KnowledgeCardScreenBackAction(private val onBackClick: () -> Unit) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        IconButton(onClick = onBackClick) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "返回",
                tint = Color.White
            )
        }
    }
}
