/*
 * Renders a searchable user list screen: a search field, a list of user rows with three action
 * buttons each, an empty-state view, a pagination bar and a sort dialog. UserListScreen owns all
 * mutable state (query, dialog flag, chosen sort, page) in remembered Compose state. It passes
 * plain values down to stateless child composables, and their callbacks write changes back, which
 * triggers recomposition. Each recomposition rebuilds the fixed sample list and re-filters it
 * against the current query. Row button taps are forwarded to the caller's callbacks together with
 * the tapped UserItem.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 通用用户列表屏幕。
 * @param pageTitle 页面标题
 * @param onBackClick 返回按钮点击回调
 * @param onSendMessage 发消息按钮点击回调
 * @param onDeleteFriend 删除好友按钮点击回调
 * @param onUnfollow 取消关注按钮点击回调
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserListScreen(
    pageTitle: String = "我的好友",
    onBackClick: () -> Unit = {},
    onSendMessage: (UserItem) -> Unit = {},
    onDeleteFriend: (UserItem) -> Unit = {},
    onUnfollow: (UserItem) -> Unit = {}
) {
    // State held with remember survives recomposition but not configuration changes such as
    // rotation, so the query resets to empty when the activity is recreated.
    var searchQuery by remember { mutableStateOf("") }
    var showFilterDialog by remember { mutableStateOf(false) }
    var selectedSort by remember { mutableStateOf("按昵称排序") }
    // The page number stays within 1..5 because of the guards in onPrev and onNext below.
    var currentPage by remember { mutableStateOf(1) }
    
    // 模拟数据
    val allUsers = listOf(
        UserItem("张三", "@zhangsan", "好朋友"),
        UserItem("李四", "@lisi", ""),
        UserItem("王五", "@wangwu", "同事"),
        UserItem("赵六", "@zhaoliu", ""),
        UserItem("孙七", "@sunqi", "同学"),
        UserItem("周八", "@zhouba", ""),
        UserItem("吴九", "@wujiu", "邻居"),
        UserItem("郑十", "@zhengshi", "")
    )
    
    // An empty query keeps the whole list; otherwise a user matches when its name or id contains
    // the query, ignoring case. For example, "LI" matches "@lisi" and "zhang" matches "@zhangsan".
    // Neither list is remembered, so both are rebuilt on every recomposition, which is why typing
    // updates the result at once.
    val filteredUsers = if (searchQuery.isEmpty()) {
        allUsers
    } else {
        allUsers.filter { 
            it.name.contains(searchQuery, ignoreCase = true) ||
            it.id.contains(searchQuery, ignoreCase = true)
        }
    }

    // Zero content window insets mean innerPadding leaves out system bar space and only reserves
    // room for the top bar.
    Scaffold(
        contentWindowInsets = WindowInsets(0.dp),
        topBar = {
            TopAppBar(
                modifier = Modifier
                    .height(56.dp),
                title = { Text(pageTitle) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = {
                    TextButton(onClick = { showFilterDialog = true }) {
                        Text("筛选")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFFF9F5)
                )
            )
        }
    ) { innerPadding ->
        val displayedUsers = filteredUsers

        // Children stack in order: search field, then the list or the empty view, then the
        // pagination bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // 1. 搜索栏
            SearchBox(
                query = searchQuery,
                onQueryChange = { searchQuery = it }
            )

            // 2. 列表内容
            if (displayedUsers.isEmpty()) {
                // hasQuery picks between the "nothing matched the search" text and the plain "no
                // users" text.
                EmptyUserView(hasQuery = searchQuery.isNotEmpty())
            } else {
                UserList(
                    users = displayedUsers,
                    onSendMessage = onSendMessage,
                    onDeleteFriend = onDeleteFriend,
                    onUnfollow = onUnfollow
                )
            }

            // 3. 分页栏
            // 只有当有数据时才显示分页栏
            if (displayedUsers.isNotEmpty()) {
                // The literal 5 here must match the upper bound checked in onNext, or the bar and
                // the guard will disagree about the last page.
                PaginationBar(
                    currentPage = currentPage,
                    totalPages = 5, // 模拟
                    onPrev = {
                        if (currentPage > 1) {
                            // PaginationBar already disables this button on page 1, and this guard
                            // keeps the page at 1 or more even if the callback is called another
                            // way.
                            currentPage--
                        }
                    },
                    onNext = {
                        if (currentPage < 5) {
                            currentPage++
                        }
                    }
                )
            }
        }
    }

    // 筛选对话框
    if (showFilterDialog) {
        // The dialog is emitted after the Scaffold and depends only on showFilterDialog. Picking
        // an option both stores it and closes the dialog, while dismissing closes it without
        // changing selectedSort.
        FilterDialog(
            selectedSort = selectedSort,
            onSortSelected = {
                selectedSort = it
                showFilterDialog = false
            },
            onDismiss = { showFilterDialog = false }
        )
    }
}

/**
 * A controlled text field: it shows query and reports each edit through onQueryChange, but keeps
 * no text of its own. The caller must write the new value back into query, or typing will have no
 * visible effect.
 */
@Composable
private fun SearchBox(
    query: String,
    onQueryChange: (String) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Color(0xFFFFF9F5))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 40dp field sits centred in the 48dp tinted strip, and transparent borders leave only
        // the filled rounded container visible.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            textStyle = LocalTextStyle.current.copy(
                fontSize = 14.sp,
                color = Color(0xFFB09B92)
            ),
            placeholder = { Text("搜索") },
            leadingIcon = {
                Icon(
                    Icons.Default.ArrowBack, // 替代搜索图标
                    contentDescription = "搜索",
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFFFFA8C1)
                )
            },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // Clearing goes through onQueryChange("") rather than local state, so the
                    // parent's filter resets and the full list returns in the same recomposition.
                    IconButton(onClick = { onQueryChange("") }) {
                        Icon(
                            Icons.Default.ArrowBack, // 替代取消图标
                            contentDescription = "取消",
                            modifier = Modifier.size(16.dp).rotate(45f),
                            tint = Color(0xFFFFA8C1)
                        )
                    }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color(0xFFFDF0E9),
                unfocusedContainerColor = Color(0xFFFDF0E9),
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
            )
        )
    }
}

/**
 * Each user is bound into zero-argument callbacks here, so UserListItem only triggers actions and
 * never passes the item back itself. No key is given to items, so rows are identified by position
 * in the list.
 */
@Composable
private fun UserList(
    users: List<UserItem>,
    onSendMessage: (UserItem) -> Unit,
    onDeleteFriend: (UserItem) -> Unit,
    onUnfollow: (UserItem) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        items(users) { user ->
            UserListItem(
                user = user,
                onSendMessage = { onSendMessage(user) },
                onDeleteFriend = { onDeleteFriend(user) },
                onUnfollow = { onUnfollow(user) }
            )
        }
    }
}

/**
 * Each row has a fixed 72dp height: a round avatar, an info column weighted 1f that takes whatever
 * width the buttons leave, and three compact buttons. defaultMinSize(minWidth = 1.dp) replaces
 * Material's default minimum button width, so each button is only as wide as its label plus 8dp
 * padding on each side.
 */
@Composable
private fun UserListItem(
    user: UserItem,
    onSendMessage: () -> Unit,
    onDeleteFriend: () -> Unit,
    onUnfollow: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable { }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // 头像
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .border(2.dp, Color(0xFFE9D9D5), CircleShape)
                .background(Color(0xFFFFF9F5)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.Person,
                contentDescription = "头像",
                modifier = Modifier.size(24.dp),
                tint = Color(0xFF9CA3AF)
            )
        }

        // 信息
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = user.name,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF8C6D62)
            )
            Text(
                text = user.id,
                fontSize = 12.sp,
                color = Color(0xFFB09B92)
            )
            // The remark line is shown only when the remark is non-empty. For example, 李四 has ""
            // and shows just the name and id lines.
            if (user.remark.isNotEmpty()) {
                Text(
                    text = user.remark,
                    fontSize = 14.sp,
                    color = Color(0xFFB09B92),
                    maxLines = 1
                )
            }
        }

        // 按钮组
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // 发消息按钮 (描边)
            OutlinedButton(
                onClick = onSendMessage,
                modifier = Modifier.height(32.dp).defaultMinSize(minWidth = 1.dp),
                contentPadding = PaddingValues(horizontal = 8.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = Color(0xFFFFA8C1)
                )
            ) {
                Text("发消息", fontSize = 12.sp)
            }

            // 删除按钮 (实心)
            Button(
                onClick = onDeleteFriend,
                modifier = Modifier.height(32.dp).defaultMinSize(minWidth = 1.dp),
                contentPadding = PaddingValues(horizontal = 8.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFA8C1)
                )
            ) {
                Text("删除", fontSize = 12.sp)
            }

            // 取消关注按钮 (描边)
            OutlinedButton(
                onClick = onUnfollow,
                modifier = Modifier.height(32.dp).defaultMinSize(minWidth = 1.dp),
                contentPadding = PaddingValues(horizontal = 8.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = Color(0xFFFFA8C1)
                )
            ) {
                Text("取消关注", fontSize = 12.sp)
            }
        }
    }
}

/**
 * Fills the space under the search field with a tinted icon tile and one line of text, centred
 * horizontally with 64dp of vertical padding.
 */
@Composable
private fun EmptyUserView(hasQuery: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(
                    Color(0xFFB09B92),
                    shape = RoundedCornerShape(8.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.Person, // 空状态图标
                contentDescription = "用户",
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }
        // A true value means an active search returned nothing, and a false value means there is
        // simply no data.
        Text(
            text = if (hasQuery) "未找到相关用户" else "暂无相关用户",
            fontSize = 14.sp,
            color = Color(0xFFB09B92)
        )
    }
}

/**
 * A stateless page control showing "current/total". Prev is enabled only when currentPage > 1 and
 * next only when currentPage < totalPages, and each arrow's tint follows the same condition, so a
 * disabled arrow shows the muted colour. Page changes happen only through the caller's onPrev and
 * onNext.
 */
@Composable
private fun PaginationBar(
    currentPage: Int,
    totalPages: Int,
    onPrev: () -> Unit,
    onNext: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Color(0xFFFFF9F5))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onPrev,
                enabled = currentPage > 1
            ) {
                Icon(
                    Icons.Default.ArrowBack,
                    contentDescription = "上一页",
                    modifier = Modifier.size(24.dp),
                    tint = if (currentPage > 1) Color(0xFFFFA8C1) else Color(0xFFB09B92)
                )
            }

            Text(
                text = "$currentPage/$totalPages",
                fontSize = 14.sp,
                color = if (currentPage == 1) Color(0xFFFFA8C1) else Color(0xFFB09B92),
                fontWeight = if (currentPage == 1) FontWeight.SemiBold else FontWeight.Normal
            )

            IconButton(
                onClick = onNext,
                enabled = currentPage < totalPages
            ) {
                // Rotating the back arrow by 180 degrees makes it point forward for the next-page
                // button.
                Icon(
                    Icons.Default.ArrowBack, // 水平翻转
                    contentDescription = "下一页",
                    modifier = Modifier.size(24.dp).rotate(180f),
                    tint = if (currentPage < totalPages) Color(0xFFFFA8C1) else Color(0xFFB09B92)
                )
            }
        }
    }
}

/**
 * Shows the sort options as tappable rows. A tap reports the option through onSortSelected, and
 * the current choice is marked by tint and a rotated icon. The confirm button only calls
 * onDismiss, so it closes the dialog without choosing anything.
 */
@Composable
private fun FilterDialog(
    selectedSort: String,
    onSortSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("筛选条件") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Options are compared to selectedSort by exact string equality, so these labels
                // must match the parent's initial value "按昵称排序" for the first row to appear
                // selected at start.
                listOf("按昵称排序", "按添加时间排序").forEach { sort ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSortSelected(sort) }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = sort,
                            fontSize = 14.sp,
                            color = if (sort == selectedSort) Color(0xFFFFA8C1) else Color(0xFFB09B92)
                        )
                        if (sort == selectedSort) {
                            // The check mark is drawn only on the row whose label equals
                            // selectedSort, so at most one row shows it.
                            Icon(
                                Icons.Default.ArrowBack, // 用ArrowBack代替选中图标
                                contentDescription = "选中",
                                modifier = Modifier.size(16.dp).rotate(270f),
                                tint = Color(0xFFFFA8C1)
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("确定")
            }
        }
    )
}
