/*
 * Shows the messages tab as a scaffold whose body is either the conversation list with
 * pull-to-refresh or the system notification list, chosen by the remembered flag
 * selectedNotificationGroup. The same flag sets the title, the close button and the top-bar
 * action. Rows get their callbacks from small action classes, each holding a view model and an
 * item so a call reaches the right partner id or notification id. Deleting takes two steps:
 * HideTargetAction stores the item in hideTargetConversation, the screen shows a confirm dialog,
 * and only confirming runs ConversationDeleteAction. A lifecycle observer calls onResumeRefresh on
 * each resume.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.toColor
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.model.SystemNotificationItem
import xin.banghua.jd_chat.viewmodel.ConversationItem
import xin.banghua.jd_chat.viewmodel.ConversationsViewModel
import xin.banghua.jd_chat.viewmodel.SystemNotificationViewModel

/**
 * 会话列表页：系统通知入口 + 会话（下拉刷新，长按菜单置顶/免打扰/已读/删除）。
 * 点击系统通知入口切换到通知列表。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConversationsScreen(
    onNavigateToChat: (Long) -> Unit,
    onNavigateToSearch: () -> Unit,
    viewModel: ConversationsViewModel = viewModel(),
) {
    // Comes from the same ViewModelStoreOwner as the default conversations view model, so it
    // outlives recompositions.
    val notificationViewModel: SystemNotificationViewModel = viewModel()
    // Kept as State instead of a delegated value because the State object itself is passed on to
    // PullToRefreshContent.
    val conversations = viewModel.conversations.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    // false shows conversations and true shows system notifications; the header item sets it to
    // true and the close button resets it.
    val selectedNotificationGroup = remember { mutableStateOf(false) }
    // Non-null means the delete confirmation dialog is shown for that conversation.
    val hideTargetConversation = remember { mutableStateOf<ConversationItem?>(null) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is registered again if the owner changes; the
    // ObserverDisposable built from the owner and observer is the effect's result.
    DisposableEffect(lifecycleOwner) {
        // A LifecycleRegistry replays events up to its current state to a new observer, so if the
        // screen is already resumed, onResumeRefresh runs once right after registration as well as
        // on each later resume.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.onResumeRefresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (selectedNotificationGroup.value) "系统通知" else "消息") },
                navigationIcon = {
                    if (selectedNotificationGroup.value) {
                        // Going back only flips the flag; the loaded notifications are left as
                        // they are.
                        IconButton(onClick = { selectedNotificationGroup.value = false }) {
                            Icon(Icons.Default.Close, contentDescription = "关闭")
                        }
                    }
                },
                actions = {
                    if (!selectedNotificationGroup.value) {
                        IconButton(onClick = onNavigateToSearch) {
                            Icon(Icons.Default.Search, contentDescription = "搜索")
                        }
                    } else {
                        // In notification mode the search action is swapped for mark-all-read.
                        TextButton(onClick = { notificationViewModel.markAllAsRead() }) { Text("全部已读") }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = JHTheme.Colors.topBarBackground)
            )
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding).background(JHTheme.Colors.primaryBackground)) {
            if (selectedNotificationGroup.value) {
                // Collected only while this branch is composed, so the flow is not watched while
                // the conversation list is showing.
                val notifications by notificationViewModel.notifications.collectAsState()
                LazyColumn(Modifier.fillMaxSize()) {
                    // Keying by id keeps each row tied to its notification when the list changes;
                    // the remembered actions are rebuilt when the view model or item changes.
                    items(notifications, key = { it.id }) { item ->
                        SystemNotificationCard(
                            item = item,
                            onDismiss = remember(notificationViewModel, item) { NotificationDismissAction(notificationViewModel, item) },
                            onClick = remember(notificationViewModel, item) { NotificationGroupMarkReadAction(notificationViewModel, item) }
                        )
                    }
                }
            } else {
                // The spinner follows the view model's isRefreshing, and pulling down only calls
                // refresh().
                PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = { viewModel.refresh() },
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // PullToRefreshContent is called with the shared state and callbacks, and its
                    // result is then invoked with the PullToRefreshBox scope.
                    PullToRefreshContent(
                        notificationViewModel,
                        conversations,
                        onNavigateToChat,
                        viewModel,
                        selectedNotificationGroup,
                        hideTargetConversation
                    )(this)
                }
            }
        }
    }

    // Placed outside the Scaffold so it overlays either mode. Confirm deletes and then clears the
    // target, while Cancel and outside dismissal only clear it.
    hideTargetConversation.value?.let { target ->
        AlertDialog(
            onDismissRequest = { hideTargetConversation.value = null },
            title = { Text("删除聊天") },
            text = { Text("删除与「${target.partnerNickname}」的会话？") },
            confirmButton = {
                TextButton(onClick = {
                    ConversationDeleteAction(viewModel, target).invoke()
                    hideTargetConversation.value = null
                }) { Text("删除", color = JHTheme.Colors.danger) }
            },
            dismissButton = { TextButton(onClick = { hideTargetConversation.value = null }) { Text("取消") } }
        )
    }
}

/** 一行会话：头像、昵称、最后一条预览、时间、未读数；长按弹出操作菜单 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ConversationListItem(
    item: ConversationItem,
    onClick: () -> Unit,
    onTogglePin: () -> Unit,
    onToggleMute: () -> Unit,
    onDelete: () -> Unit,
    onMarkRead: () -> Unit,
    onHideTarget: () -> Unit,
) {
    // Each row has its own menu state; a long press opens it and a plain tap opens the chat.
    var menuExpanded by remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (item.isPinned) JHTheme.Colors.cardSurfaceVariant else JHTheme.Colors.cardSurface)
                .combinedClickable(onClick = onClick, onLongClick = { menuExpanded = true })
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            UserAvatar(avatar = item.partnerAvatar, avatarEmoji = item.partnerEmoji, avatarColor = item.partnerColor.toColor())
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(item.partnerNickname, color = JHTheme.Colors.textPrimary, fontSize = 16.sp,
                    fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Adds the "[已读] " prefix only when the item marks my last message as read.
                Text(
                    (if (item.isLastMessageFromMeRead) "[已读] " else "") + item.lastMessagePreview,
                    color = JHTheme.Colors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(item.formattedTime, color = JHTheme.Colors.textDisabled, fontSize = 12.sp)
                if (item.unreadCount > 0) {
                    // Muted chats get a grey badge instead of the danger color. The count is
                    // capped: 120 shows "99+", 99 shows "99", and 0 shows no badge.
                    Badge(containerColor = if (item.isMuted) JHTheme.Colors.textDisabled else JHTheme.Colors.danger) {
                        Text(if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
                    }
                }
            }
        }
        // Every menu entry closes the menu before running its callback.
        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
            DropdownMenuItem(text = { Text(if (item.isPinned) "取消置顶" else "置顶") }, onClick = { menuExpanded = false; onTogglePin() })
            DropdownMenuItem(text = { Text(if (item.isMuted) "关闭免打扰" else "消息免打扰") }, onClick = { menuExpanded = false; onToggleMute() })
            // Mark-read is offered only when there is something unread.
            if (item.unreadCount > 0) {
                DropdownMenuItem(text = { Text("标为已读") }, onClick = { menuExpanded = false; onMarkRead() })
            }
            DropdownMenuItem(text = { Text("删除聊天") }, onClick = { menuExpanded = false; onHideTarget() })
        }
    }
}

/**
 * Turns a row tap into a chat navigation call with that item's partner id.
 */
internal class ConversationClickAction(
    private val onConversationClick: (Long) -> Unit,
    private val item: ConversationItem
) : () -> Unit {
    override fun invoke() = onConversationClick(item.partnerUserId)
}

/**
 * Pins or unpins the item's partner.
 */
internal class ConversationPinAction(
    private val viewModel: ConversationsViewModel,
    private val item: ConversationItem
) : () -> Unit {
    override fun invoke() {
        // The direction is taken from the isPinned value of the item captured here, not read again
        // at call time.
        if (item.isPinned) viewModel.unpinConversation(item.partnerUserId) else viewModel.pinConversation(item.partnerUserId)
    }
}

/**
 * Mutes or unmutes the item's partner.
 */
internal class ConversationMuteAction(
    private val viewModel: ConversationsViewModel,
    private val item: ConversationItem
) : () -> Unit {
    override fun invoke() {
        // Like the pin action, it decides from the captured item's isMuted.
        if (item.isMuted) viewModel.unmuteConversation(item.partnerUserId) else viewModel.muteConversation(item.partnerUserId)
    }
}

/** 直接删除（隐藏）该会话 */
internal class ConversationDeleteAction(
    private val viewModel: ConversationsViewModel,
    private val item: ConversationItem
) : () -> Unit {
    /**
     * Calls hideConversation at once; the confirmation comes from the screen's dialog, which is
     * the caller.
     */
    override fun invoke() = viewModel.hideConversation(item.partnerUserId)
}

internal class ConversationMarkReadAction(
    private val viewModel: ConversationsViewModel,
    private val item: ConversationItem
) : () -> Unit {
    /**
     * Clears the unread count for that partner id.
     */
    override fun invoke() = viewModel.clearUnread(item.partnerUserId)
}

/** 选中待删除的会话，由页面弹确认框 */
internal class HideTargetAction(
    private val item: ConversationItem,
    private val hideTargetConversation: MutableState<ConversationItem?>
) : () -> Unit {
    /**
     * Writing the state makes ConversationsScreen recompose and show its delete dialog for this
     * item.
     */
    override fun invoke() {
        hideTargetConversation.value = item
    }
}

/** 列表顶部的系统通知入口（带未读数），点击打开通知列表 */
internal class NotificationsHeaderItem(
    private val notificationViewModel: SystemNotificationViewModel,
    private val selectedNotificationGroup: MutableState<Boolean>
) {
    /**
     * Composable invoked as lazy-list item content with the item scope passed in; it collects the
     * unread counts itself.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val unread by notificationViewModel.unreadCounts.collectAsState()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Switches to notification mode first, then asks the view model to load the
                    // list shown there.
                    selectedNotificationGroup.value = true
                    notificationViewModel.loadNotifications()
                }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Notifications, contentDescription = null, tint = JHTheme.Colors.primary)
            Spacer(Modifier.width(12.dp))
            Text("系统通知", color = JHTheme.Colors.textPrimary, fontSize = 16.sp, modifier = Modifier.weight(1f))
            // The badge appears only when the total unread count is above zero.
            if (unread.total > 0) {
                Badge(containerColor = JHTheme.Colors.danger) { NotificationUnreadBadge(unread.total)(this) }
            }
        }
    }
}

/** 一条系统通知：类型、标题、内容、时间；未读时可点按标为已读 */
@Composable
internal fun SystemNotificationCard(item: SystemNotificationItem, onDismiss: () -> Unit, onClick: () -> Unit = {}) {
    // The first padding sits outside the card background as a margin, while the last 12.dp padding
    // is inside the clickable card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .background(JHTheme.Colors.cardSurface)
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        Column(Modifier.weight(1f)) {
            Text("${item.notificationTypeLabel} · ${item.timeAgo}", color = JHTheme.Colors.textSecondary, fontSize = 12.sp)
            Text(item.title, color = JHTheme.Colors.textPrimary, fontSize = 15.sp,
                fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.Bold)
            Text(item.content, color = JHTheme.Colors.textSecondary, fontSize = 13.sp)
        }
        // The dismiss button appears only on unread notifications, so read ones have nothing to
        // dismiss.
        if (!item.isRead) {
            IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "标为已读") }
        }
    }
}

internal class NotificationDismissAction(
    private val viewModel: SystemNotificationViewModel,
    private val item: SystemNotificationItem
) : () -> Unit {
    /**
     * Marks only this notification as read, by its id.
     */
    override fun invoke() = viewModel.markAsRead(item.id)
}
