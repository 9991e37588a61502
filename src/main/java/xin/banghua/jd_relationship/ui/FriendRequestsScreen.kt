package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.model.FriendRequestUser
import xin.banghua.jd_relationship.viewmodel.FriendRequestsViewModel

/**
 * 好友申请页：收到的 / 我发出的两个列表，下拉刷新、加载更多，收到的申请可接受或拒绝；
 * 点击申请进入该申请的对话。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendRequestsScreen(
    onBack: () -> Unit,
    onNavigateToFriendSettings: (Long) -> Unit,
    onNavigateToChat: (FriendRequestItem) -> Unit,
    viewModel: FriendRequestsViewModel = viewModel()
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel) {
        viewModel.initialize(context)
    }
    // Set by a pull, cleared here once the reload it started has finished.
    val isRefreshing = remember { mutableStateOf(false) }
    LaunchedEffect(viewModel.isLoading) {
        if (!viewModel.isLoading) isRefreshing.value = false
    }
    val refreshState = rememberPullToRefreshState()
    val content = remember(viewModel) {
        ScreenContent(
            viewModel = viewModel,
            refreshState = refreshState,
            showReceivedState = derivedStateOf { viewModel.showReceived },
            isRefreshingState = isRefreshing,
            onRequestClick = onNavigateToChat,
            onUserClick = onNavigateToFriendSettings,
            receivedRequestsState = derivedStateOf { viewModel.receivedRequests },
            isLoadingState = derivedStateOf { viewModel.isLoading },
            isActionLoadingState = derivedStateOf { viewModel.isActionLoading },
            hasMoreReceivedState = derivedStateOf { viewModel.hasMoreReceived },
            sentRequestsState = derivedStateOf { viewModel.sentRequests },
            hasMoreSentState = derivedStateOf { viewModel.hasMoreSent },
        )
    }
    Scaffold(
        topBar = { XinTopAppBar(title = "好友申请", onBack = onBack) },
        containerColor = JHTheme.Colors.primaryBackground,
        content = { content(it) }
    )
}

/**
 * 收到的 / 我发出的 切换
 */
@Composable
internal fun RequestTabRow(
    showReceived: Boolean,
    onTabSelected: (Boolean) -> Unit
) {
    TabRow(selectedTabIndex = if (showReceived) 0 else 1) {
        Tab(selected = showReceived, onClick = { onTabSelected(true) }, text = { Text("收到的") })
        Tab(selected = !showReceived, onClick = { onTabSelected(false) }, text = { Text("我发出的") })
    }
}

/**
 * 申请列表；滚到末尾且还有下一页时加载更多。
 */
@Composable
internal fun RequestList(
    list: List<FriendRequestItem>,
    isLoading: Boolean,
    isActionLoading: Boolean,
    hasMore: Boolean,
    isReceived: Boolean,
    onAccept: (Long) -> Unit,
    onReject: (Long) -> Unit,
    onRequestClick: (FriendRequestItem) -> Unit,
    onUserClick: (Long) -> Unit,
    onLoadMore: () -> Unit
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(
            count = list.size,
            key = ItemsIndexedKey({ _, item -> item.id }, list),
            contentType = ItemsIndexedContentType(list)
        ) { index ->
            ItemsIndexedItem(list, isReceived, isActionLoading, onAccept, onReject, onRequestClick, onUserClick)(this, index)
        }
        if (list.isEmpty() && !isLoading) {
            item { EmptyRequestItem(isReceived)(this) }
        }
        if (isLoading) {
            item {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = JHTheme.Colors.primary)
                }
            }
        } else if (hasMore && list.isNotEmpty()) {
            // Composed only once scrolled into view.
            item { LaunchedEffect(list.size) { onLoadMore() } }
        }
    }
}

/**
 * 收到的申请：待处理时可接受 / 拒绝
 */
@Composable
internal fun ReceivedRequestCard(
    request: FriendRequestItem,
    isAcceptLoading: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onClick: () -> Unit,
    onUserClick: () -> Unit
) {
    RequestCard(request.requester, request.requesterId, request, onClick, onUserClick) {
        if (request.status == "PENDING") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = onAccept,
                    enabled = !isAcceptLoading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = JHTheme.Colors.success)
                ) { Text("接受") }
                OutlinedButton(
                    onClick = onReject,
                    enabled = !isAcceptLoading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = JHTheme.Colors.danger)
                ) { Text("拒绝") }
            }
        } else {
            StatusText(request.status)
        }
    }
}

/**
 * 我发出的申请：显示对方和处理状态
 */
@Composable
internal fun SentRequestCard(
    request: FriendRequestItem,
    onClick: () -> Unit,
    onUserClick: () -> Unit
) {
    RequestCard(request.target, request.targetId, request, onClick, onUserClick) {
        StatusText(request.status)
    }
}

@Composable
internal fun RequestEmptyState(isReceived: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 80.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "📭", fontSize = 56.sp)
        Text(
            text = if (isReceived) "暂无收到的好友申请" else "暂无发出的好友申请",
            color = JHTheme.Colors.textSecondary,
            fontSize = 15.sp
        )
    }
}

@Composable
private fun RequestCard(
    user: FriendRequestUser?,
    userId: Long,
    request: FriendRequestItem,
    onClick: () -> Unit,
    onUserClick: () -> Unit,
    actions: @Composable () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = JHTheme.Colors.cardSurface)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.clickable(onClick = onUserClick)) {
                UserAvatar(
                    avatar = user?.avatar,
                    avatarEmoji = user?.avatarEmoji ?: "👤",
                    avatarColor = user?.avatarColor ?: JHTheme.Colors.primary,
                    size = 48.dp
                )
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = user?.nickname ?: "用户$userId",
                    color = JHTheme.Colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (request.message.isNotEmpty()) {
                    Text(text = request.message, color = JHTheme.Colors.textSecondary, fontSize = 13.sp, maxLines = 2)
                }
            }
            actions()
        }
    }
}

@Composable
private fun StatusText(status: String) {
    Text(
        text = when (status) {
            "ACCEPTED" -> "已接受"
            "REJECTED" -> "已拒绝"
            else -> "等待验证"
        },
        color = JHTheme.Colors.textSecondary,
        fontSize = 13.sp
    )
}
