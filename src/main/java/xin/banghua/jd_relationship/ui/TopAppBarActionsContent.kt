/*
 * Supplies two top-bar action buttons as one callable object. invoke first emits a person icon
 * button that calls onFriendRequestsClick, then a lock icon button that calls onBlockListClick.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * TopAppBar 操作图标内容 Lambda 包装类
 */
internal class TopAppBarActionsContent(
    private val onFriendRequestsClick: () -> Unit,
    private val onBlockListClick: () -> Unit
) {
    @Composable
    operator fun invoke(
        rowScope: androidx.compose.foundation.layout.RowScope
    ) {
        // Both icon lambdas are file-level values, so each invocation reuses the same content
        // instances rather than creating new ones.
        IconButton(onClick = onFriendRequestsClick, content = friendRequestsIcon)
        IconButton(onClick = onBlockListClick, content = blockListIcon)
    }
}

// 好友请求图标
private val friendRequestsIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Person, contentDescription = null)
}

// 黑名单图标
private val blockListIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Lock, contentDescription = null)
}
