package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.viewmodel.RelationshipViewModel

/**
 * 黑名单页：分页列表，下拉刷新、加载更多，逐个解除拉黑；
 * 点击用户进入其好友设置（[onNavigateToRestoredFriend]）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockListScreen(
    onBack: () -> Unit,
    onNavigateToRestoredFriend: (Int) -> Unit,
    viewModel: RelationshipViewModel = viewModel()
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel) {
        viewModel.initialize(context)
        viewModel.refreshBlocked()
    }
    val blockedList = viewModel.blockedList
    Scaffold(
        topBar = { XinTopAppBar(title = "黑名单", onBack = onBack) },
        containerColor = JHTheme.Colors.primaryBackground
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = viewModel.isLoadingBlocked && blockedList.isNotEmpty(),
            onRefresh = { viewModel.refreshBlocked() },
            modifier = Modifier.fillMaxSize().padding(padding)
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(blockedList, key = { it.user.id }) { item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onNavigateToRestoredFriend(item.user.id) }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        UserAvatar(
                            avatar = item.user.avatarUrl,
                            avatarEmoji = item.user.avatarEmoji,
                            avatarColor = item.user.avatarColor,
                            size = 44.dp
                        )
                        Text(
                            text = item.user.nickname,
                            modifier = Modifier.weight(1f),
                            color = JHTheme.Colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                        OutlinedButton(onClick = { viewModel.unblockUser(item.user.id) }) {
                            Text("解除拉黑", color = JHTheme.Colors.danger, fontSize = 13.sp)
                        }
                    }
                }
                if (blockedList.isEmpty() && !viewModel.isLoadingBlocked) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(top = 80.dp), contentAlignment = Alignment.Center) {
                            Text("黑名单为空", color = JHTheme.Colors.textSecondary, fontSize = 15.sp)
                        }
                    }
                } else if (viewModel.hasMoreBlocked) {
                    // Composed only once scrolled into view.
                    item { LaunchedEffect(blockedList.size) { viewModel.loadMoreBlocked() } }
                }
            }
        }
    }
}
