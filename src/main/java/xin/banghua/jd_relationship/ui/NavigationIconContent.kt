/*
 * Wraps a back-arrow icon button in a callable object: invoking it inside a composition emits an
 * IconButton that calls the stored onBackClick when tapped.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 导航图标内容 Lambda 包装类
 */
internal class NavigationIconContent(
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // backIcon is a single file-level lambda, so every call passes the same content instance.
        IconButton(
            onClick = onBackClick,
            content = backIcon
        )
    }
}

// 返回按钮图标
private val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
}
