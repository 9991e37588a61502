/*
 * Holds a back callback and, when invoked as a composable, draws an arrow icon button that fires
 * it.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** 会话详情页顶栏的返回按钮 */
internal class ConversationDetailBackButton(private val onBackClick: () -> Unit) {

    @Composable
    operator fun invoke() {
        // Every tap runs the stored callback; nothing else happens on click.
        IconButton(onClick = onBackClick) {
            Icon(Icons.Default.ArrowBack, contentDescription = "返回")
        }
    }
}
