/*
 * Stateless composable with a back-arrow icon button that passes each tap to the caller's
 * onBackClick lambda, built the same way as the virtual pet back button.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 后退按钮组件
 * @param onBackClick 点击时执行的回调函数
 */
@Composable
internal fun WalletScreenBackButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        // The content description labels the icon-only button for screen readers.
        Icon(Icons.Default.ArrowBack, contentDescription = "back")
    }
}
