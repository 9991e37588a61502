/*
 * Shows relationship lists (following, followers, mutual, friends) as a tabbed screen backed by
 * RelationshipViewModel. RelationshipHomeScreen initializes the view model, mirrors its lists,
 * loading flags and current tab into Compose state, and picks one RelationshipList to show from
 * the current tab. TabBar sends taps back through switchTab, and only the view model's currentTab
 * decides which list appears. RelationshipList renders RelationshipItemCard rows and calls
 * onLoadMore when the user scrolls near the end. It also adds a loading row or an empty state
 * depending on the list and its flag. Navigation to the back stack, friend requests, block list
 * and user pages is left to the caller's callbacks.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType
import xin.banghua.jd_relationship.viewmodel.RelationshipViewModel

/**
 * 关系列表主页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RelationshipHomeScreen(
    onBackClick: () -> Unit = {},
    onFriendRequestsClick: () -> Unit = {},
    onUserClick: (Int) -> Unit = {},
    onBlockListClick: () -> Unit = {},
    viewModel: RelationshipViewModel = viewModel()
) {
    // The context is read here because LocalContext.current can only be read during composition,
    // not inside the LaunchedEffect coroutine that needs it.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    
    // 初始化 ViewModel
    LaunchedEffect(viewModel) {
        // Keyed on the view model, so initialize runs when the screen enters composition and again
        // only if a different view model instance is passed in; ordinary recompositions do not
        // repeat it.
        viewModel.initialize(context)
    }
    
    // 从 viewModel 获取数据
    val followingList by remember { derivedStateOf { viewModel.followingList } }
    // These remember calls have no key, so each derivedStateOf is built once and keeps reading the
    // view model captured in the first composition, even if another instance is passed later.
    val followersList by remember { derivedStateOf { viewModel.followersList } }
    val friendsList by remember { derivedStateOf { viewModel.friendsList } }
    val isLoadingFollowing by remember { derivedStateOf { viewModel.isLoadingFollowing } }
    val isLoadingFollowers by remember { derivedStateOf { viewModel.isLoadingFollowers } }
    val isLoadingFriends by remember { derivedStateOf { viewModel.isLoadingFriends } }
    val currentTab by remember { derivedStateOf { viewModel.currentTab } }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "我的关系",
                        color = JHTheme.Colors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    TextButton(onClick = onBackClick) {
                        Text(
                            text = "←",
                            color = JHTheme.Colors.textPrimary,
                            fontSize = 16.sp
                        )
                    }
                },
                actions = {
                    TextButton(onClick = onFriendRequestsClick) {
                        // Both top bar actions only invoke the caller's callbacks; this screen
                        // holds no friend request or block list state of its own.
                        Text(
                            text = "好友申请",
                            color = JHTheme.Colors.primary,
                            fontSize = 14.sp
                        )
                    }
                    TextButton(onClick = onBlockListClick) {
                        Text(
                            text = "🚫 拉黑",
                            color = JHTheme.Colors.primary,
                            fontSize = 14.sp
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = JHTheme.Colors.topBarBackground
                )
            )
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // A tap only calls switchTab; the highlighted tab and the shown list change once the
            // view model's currentTab changes and is read back through currentTab above.
            TabBar(currentTab) { type -> viewModel.switchTab(type) }
            
            Box(modifier = Modifier.fillMaxSize()) {
                // Only one branch is composed at a time, so switching tabs drops the previous
                // RelationshipList together with the scroll state remembered inside it, and
                // returning to a tab starts at the top.
                when (currentTab) {
                    RelationshipType.FOLLOWING -> {
                        // Following tab passes showUnfollowStyle = true, so followed users get the
                        // transparent, outlined 已关注 button.
                        RelationshipList(
                            items = followingList,
                            isLoading = isLoadingFollowing,
                            showUnfollowStyle = true,
                            onFollow = { userId, isFollowing -> viewModel.toggleFollow(userId, isFollowing) },
                            onItemClick = onUserClick,
                            onLoadMore = { viewModel.loadFollowingList() }
                        )
                    }
                    RelationshipType.FOLLOWERS -> {
                        // Followers tab keeps the default showUnfollowStyle = false, so a follower
                        // already followed back gets the divider-filled 已关注 button and one not
                        // followed back gets 回关.
                        RelationshipList(
                            items = followersList,
                            isLoading = isLoadingFollowers,
                            onFollow = { userId, isFollowing -> viewModel.toggleFollow(userId, isFollowing) },
                            onItemClick = onUserClick,
                            onLoadMore = { viewModel.loadFollowersList() }
                        )
                    }
                    // This tab reads the mutual (friends) list and its loading flag straight from the
                    // view model instead of through the derivedStateOf values used by the other tabs.
                    RelationshipType.MUTUAL -> {
                        RelationshipList(
                            items = viewModel.friendsList,
                            isLoading = viewModel.isLoadingFriends,
                            showUnfollowStyle = true,
                            onFollow = { userId, isFollowing -> viewModel.toggleFollow(userId, isFollowing) },
                            onItemClick = onUserClick,
                            onLoadMore = { viewModel.loadFriendsList() }
                        )
                    }
                    RelationshipType.FRIEND -> {
                        // The friends tab shares its list, loading flag and loadFriendsList call
                        // with the 互关 tab above, differing only in whether the values are read
                        // through the derived state.
                        RelationshipList(
                            items = friendsList,
                            isLoading = isLoadingFriends,
                            showUnfollowStyle = true,
                            onFollow = { userId, isFollowing -> viewModel.toggleFollow(userId, isFollowing) },
                            onItemClick = onUserClick,
                            onLoadMore = { viewModel.loadFriendsList() }
                        )
                    }
                    // 黑名单在独立页面显示，这里不处理
                    RelationshipType.BLOCK -> {}
                }
            }
        }
    }
}

/**
 * 顶部 Tab 栏
 */
@Composable
internal fun TabBar(
    type: RelationshipType,
    onTypeSelected: (RelationshipType) -> Unit
) {
    // Four buttons with weight 1f split the row width equally; BLOCK has no tab here because the
    // block list is opened from the top bar action.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        TabButton(
            text = "关注",
            selected = type == RelationshipType.FOLLOWING,
            onClick = { onTypeSelected(RelationshipType.FOLLOWING) },
            modifier = Modifier.weight(1f)
        )
        TabButton(
            text = "粉丝",
            selected = type == RelationshipType.FOLLOWERS,
            onClick = { onTypeSelected(RelationshipType.FOLLOWERS) },
            modifier = Modifier.weight(1f)
        )
        TabButton(
            text = "互关",
            selected = type == RelationshipType.MUTUAL,
            onClick = { onTypeSelected(RelationshipType.MUTUAL) },
            modifier = Modifier.weight(1f)
        )
        TabButton(
            text = "好友",
            selected = type == RelationshipType.FRIEND,
            onClick = { onTypeSelected(RelationshipType.FRIEND) },
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Tab 按钮
 */
@Composable
private fun TabButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val infiniteTransition = rememberInfiniteTransition(label = "tab")
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (selected) 1.05f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )
    
    // Both branches pass a Brush so the same background overload is used; the unselected
    // transparent-to-transparent gradient leaves the row's white background showing through.
    Box(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(
                if (selected) 
                    Brush.horizontalGradient(listOf(JHTheme.Colors.primary, Color(0xFFB7D9FF)))
                else 
                    Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent))
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Selected tabs use white bold text on the gradient; unselected ones use the primary text
        // colour at normal weight.
        Text(
            text = text,
            color = if (selected) Color.White else JHTheme.Colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * 关系列表
 */
@Composable
internal fun RelationshipList(
    items: List<RelationshipItem>,
    isLoading: Boolean,
    showUnfollowStyle: Boolean = false,  // true=取消关注(灰色边框), false=正常样式
    onFollow: (Int, Boolean) -> Unit,
    onItemClick: (Int) -> Unit,
    onLoadMore: () -> Unit
) {
    val listState = rememberLazyListState()
    
    // 滚动到底部时加载更多
    val shouldLoadMore by remember {
        derivedStateOf {
            // derivedStateOf only reports a change when the boolean flips, not on every scroll
            // frame. Example: with totalItemsCount 20, it turns true once the last visible index
            // reaches 17 (17 >= 20 - 3). The count includes the loading and empty-state rows, and
            // the > 0 check keeps an empty layout, whose index falls back to 0, from counting as
            // the end.
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            (lastVisibleItem?.index ?: 0) >= listState.layoutInfo.totalItemsCount - 3 &&
            listState.layoutInfo.totalItemsCount > 0
        }
    }
    
    // Keyed on shouldLoadMore, the effect runs only when the flag changes, so it does not request
    // again while the flag stays true. The isLoading and items it checks are those from the
    // composition in which the flag changed.
    LaunchedEffect(shouldLoadMore) {
        // The isNotEmpty check stops the empty-state row, which also makes shouldLoadMore true,
        // from starting a load; the first page is never requested from here.
        if (shouldLoadMore && !isLoading && items.isNotEmpty()) {
            onLoadMore()
        }
    }
    
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Rows have no key, so they are tracked by position; each card hands onFollow the user's
        // isFollowing as it was before the tap.
        items(items) { item ->
            RelationshipItemCard(
                item = item,
                showUnfollowStyle = showUnfollowStyle,
                onFollowClick = { onFollow(item.user.id, item.user.isFollowing) },
                onClick = { onItemClick(item.user.id) }
            )
        }
        
        // 加载中指示器
        if (isLoading && items.isNotEmpty()) {
            // Shown only while a further page loads into a non-empty list; while loading into an
            // empty list, neither this row nor the empty state is shown, leaving the list blank.
            item {
                LoadingIndicator()
            }
        }
        
        // 空状态
        if (items.isEmpty() && !isLoading) {
            item {
                // Appears only when the list is empty and nothing is loading.
                EmptyState()
            }
        }
    }
}

/**
 * 关系列表项卡片
 * @param showUnfollowStyle 当用户已关注时显示的样式: true=灰色描边(取消关注), false=实心背景(正常关注)
 */
@Composable
internal fun RelationshipItemCard(
    item: RelationshipItem,
    showUnfollowStyle: Boolean = false,
    onFollowClick: () -> Unit,
    onClick: () -> Unit
) {
    val infiniteTransition = rememberInfiniteTransition(label = "card")
    // Every card runs its own endless elevation animation, easing from 2 to 4 dp over two seconds
    // and back.
    val elevation by infiniteTransition.animateFloat(
        initialValue = 2f,
        targetValue = 4f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "elevation"
    )
    
    // clickable comes after padding, so the 12 dp side and 6 dp vertical margins around the card
    // do not respond to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像
            UserAvatar(
                avatar = item.user.avatarUrl,
                avatarEmoji = item.user.avatarEmoji,
                avatarColor = item.user.avatarColor,
                size = 56.dp
            )
            
            // 用户信息
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = item.user.nickname,
                        color = JHTheme.Colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // 互关标签
                    if (item.user.isFollowing && item.user.isFollower) {
                        // The 互关 tag depends only on both flags being true, so it can appear on
                        // any tab, not just the mutual one.
                        Text(
                            text = "互关",
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(JHTheme.Colors.primary)
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    }
                }
                
                // The bio is limited to one line so long text cannot change the card height.
                Text(
                    text = item.user.bio,
                    color = JHTheme.Colors.textSecondary,
                    fontSize = 12.sp,
                    maxLines = 1
                )
                
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "帖子 ${item.user.postCount}",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 11.sp
                    )
                    // Only the follower count goes through formatNumber; the post count is shown
                    // as the raw number.
                    Text(
                        text = "粉丝 ${formatNumber(item.user.followerCount)}",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 11.sp
                    )
                }
            }
            
            // 关注按钮
            Button(
                onClick = onFollowClick,
                modifier = Modifier.height(32.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (showUnfollowStyle && item.user.isFollowing) 
                        Color.Transparent 
                    else if (item.user.isFollowing) 
                        JHTheme.Colors.divider 
                    else 
                        JHTheme.Colors.primary
                ),
                border = if (showUnfollowStyle && item.user.isFollowing) 
                    BorderStroke(1.dp, JHTheme.Colors.divider) 
                else null,
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // Label cases in order: followed with showUnfollowStyle gives 已关注 with a
                // transparent container, a divider border and secondary text. Followed without it
                // gives 已关注 on a divider fill. Not followed but following you gives 回关, and
                // otherwise 关注, both white on primary. For example, isFollowing false and
                // isFollower true yields 回关.
                Text(
                    text = when {
                        // This case and the next produce the same text; showUnfollowStyle only
                        // changes the colours and border.
                        showUnfollowStyle && item.user.isFollowing -> "已关注"
                        item.user.isFollowing -> "已关注"
                        item.user.isFollower -> "回关"
                        else -> "关注"
                    },
                    color = if (showUnfollowStyle && item.user.isFollowing) 
                        JHTheme.Colors.textSecondary 
                    else if (item.user.isFollowing) 
                        JHTheme.Colors.textSecondary 
                    else 
                        Color.White,
                    fontSize = 12.sp,
                    maxLines = 1,
                    softWrap = false
                )
            }
        }
    }
}

/**
 * 加载指示器
 */
@Composable
private fun LoadingIndicator() {
    val infiniteTransition = rememberInfiniteTransition(label = "loading")
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )
    
    // The spinner is an indeterminate CircularProgressIndicator that animates itself, centered
    // with the text under 24 dp padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = JHTheme.Colors.primary,
                strokeWidth = 2.dp
            )
            Text(
                text = "加载中...",
                color = JHTheme.Colors.textSecondary,
                fontSize = 13.sp
            )
        }
    }
}

/**
 * 空状态
 */
@Composable
private fun EmptyState() {
    val infiniteTransition = rememberInfiniteTransition(label = "emptyFloat")
    // Moves between -6 and 6 dp over two seconds with cubic easing, then reverses, giving a
    // continuous up-and-down float.
    val floatOffset by infiniteTransition.animateFloat(
        initialValue = -6f,
        targetValue = 6f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = EaseInOutCubic),
            repeatMode = RepeatMode.Reverse
        ),
        label = "floatOffset"
    )
    
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the emoji takes the offset, so the two lines of text below stay still.
            Text(
                text = "👥",
                fontSize = 64.sp,
                modifier = Modifier.offset(y = floatOffset.dp)
            )
            Text(
                text = "暂无数据",
                color = JHTheme.Colors.textSecondary,
                fontSize = 16.sp
            )
            Text(
                text = "快去关注一些有趣的用户吧～",
                color = JHTheme.Colors.textSecondary,
                fontSize = 13.sp
            )
        }
    }
}

/**
 * 格式化数字（1000 -> 1k）
 */
private fun formatNumber(num: Int): String {
    // Integer division truncates toward zero: 15000 gives 1万, 9999 gives 9k and 999 stays 999.
    // Values of 10000 and above never use k, and negative values fall through to toString.
    return when {
        num >= 10000 -> "${num / 10000}万"
        num >= 1000 -> "${num / 1000}k"
        else -> num.toString()
    }
}
