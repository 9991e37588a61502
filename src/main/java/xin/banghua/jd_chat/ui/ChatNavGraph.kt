/*
 * Builds the Compose navigation graph for the chat module and picks its first screen from
 * startPage and the launch arguments. Each destination reads its route arguments, gets a ViewModel
 * scoped to its back stack entry and wires screen events to navigation. Whenever an optional host
 * callback is non-null, the host takes over that jump; when it is null, the graph navigates
 * internally through ChatNavRoutes. Every back handler pops the stack and calls onFinishActivity
 * when the current screen is the root. The conversation list and chat screens both write the last
 * opened partner ID into one remembered state.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import xin.banghua.jd_chat.chatroom.ChatRoomScreen
import xin.banghua.jd_chat.chatroom.ChatRoomViewModel
import xin.banghua.jd_chat.viewmodel.ChatSettingsViewModel
import xin.banghua.jd_chat.viewmodel.ChatViewModel
import xin.banghua.jd_chat.viewmodel.ConversationsViewModel
import xin.banghua.jd_chat.viewmodel.SearchChatViewModel

/**
 * 聊天模块导航图（纯 Compose）
 *
 * 可在以下场景使用：
 * - 独立 Activity（传 startPage 直接进对应页面）
 * - 宿主 App 中（通过回调处理外部页面跳转）
 *
 * @param startPage 启动页面："conversations" / "chat" / "chatroom" / "search" / "search_global" / "room_list" / "room_create"
 * @param partnerUserId 启动时直接打开聊天的对方 ID（startPage="chat" 时使用）
 * @param messageId 定位到指定消息 ID（startPage="chat" 时使用）
 * @param roomId 启动时直接打开直播间的房间 ID（startPage="chatroom" 时使用）
 * @param roomName 直播间名称（startPage="chatroom" 时使用）
 * @param onFinishActivity 返回栈为空时的关闭回调
 * @param onViewExternalProfile 聊天页查看资料回调（为空时进入聊天设置）
 * @param onNavigateToChat 跳转聊天页回调（外部页面跳转）
 * @param onNavigateToChatRoom 跳转直播间回调（外部页面跳转）
 * @param onNavigateToCreateRoom 跳转创建直播间回调（外部页面跳转）
 */
@Composable
fun ChatNavGraph(
    navController: NavHostController = rememberNavController(),
    currentUserId: Long = 1L,
    currentNickname: String = "",
    currentAvatar: String? = null,
    startPage: String = "conversations",
    partnerUserId: Long? = null,
    messageId: String? = null,
    extraText: String? = null,
    roomId: String? = null,
    roomName: String? = null,
    onViewExternalProfile: ((Long) -> Unit)? = null,
    onNavigateToChat: ((Long, String?) -> Unit)? = null,
    onNavigateToChatRoom: ((String, String) -> Unit)? = null,
    onNavigateToCreateRoom: (() -> Unit)? = null,
    roomListShowBack: Boolean = true,
    onFinishActivity: () -> Unit = {},
) {
    // 记录最近打开的聊天对象
    // 用 remember 保证跨 recomposition 持久化（纯局部变量在 recomposition 后不保留）
    val currentPartnerUserIdState = remember { mutableStateOf(0L) }

    // 根据 startPage 确定初始路由
    val startRoute = remember(startPage, partnerUserId, messageId, roomId, roomName) {
        // Falls back to "conversations" for any unknown startPage and for launch data that cannot
        // build a route. For example, startPage "chat" with partnerUserId null gives pid 0, so the
        // list opens instead of a chat. "search" and "search_global" also land here and are
        // redirected by the effect below.
        when (startPage) {
            "room_list" -> "room_list"
            "room_create" -> "room_create"
            "chat" -> {
                // A missing ID becomes 0, and only positive IDs count as a real partner.
                val pid = partnerUserId ?: 0L
                if (pid > 0) {
                    // A non-null messageId picks the route variant that carries the message to
                    // scroll to. Otherwise the plain chat route is used.
                    if (messageId != null) ChatNavRoutes.chatWithMessage(pid, messageId) else ChatNavRoutes.chat(pid)
                } else "conversations"
            }
            "chatroom" -> {
                // Returns from the remember lambda, not from ChatNavGraph, so a null roomId makes
                // the conversation list the start route.
                val rid = roomId ?: return@remember "conversations"
                // A null roomName falls back to a fixed Chinese default. The current user's
                // nickname and ID go into the route as well.
                ChatNavRoutes.chatRoom(rid, roomName ?: "语音聊天室", currentNickname, currentUserId)
            }
            else -> "conversations"
        }
    }

    // 搜索直接启动时自动跳转
    LaunchedEffect(Unit) {
        // Search launches start on "conversations" and jump from there. Popping "conversations"
        // inclusively leaves the search screen as the only entry, so its back handler finds no
        // previous entry and closes the activity. The Unit key runs this once per entry into
        // composition, not on recomposition.
        if (startPage == "search" || startPage == "search_global") {
            navController.navigate("search_chat_global") {
                popUpTo("conversations") { inclusive = true }
            }
        }
    }

    // startDestination is read from startRoute, whose remember keys make it recompute when
    // startPage or the launch IDs change.
    NavHost(
        navController = navController,
        startDestination = startRoute
    ) {
        // ==================== 会话列表 ====================
        composable("conversations") {
            // viewModel() inside a NavHost destination is scoped to that back stack entry, so each
            // visit to the list keeps its own instance until the entry is popped.
            val vm: ConversationsViewModel = viewModel()
            ConversationsScreen(
                onNavigateToChat = { pid ->
                    // 记录当前选中的聊天对象
                    currentPartnerUserIdState.value = pid
                    if (onNavigateToChat != null) {
                        // 外部编排模式：通知外部宿主跳转聊天页
                        onNavigateToChat.invoke(pid, null)
                    } else {
                        // 独立模式：库内部 navigate
                        navController.navigate(ChatNavRoutes.chat(pid))
                    }
                },
                onNavigateToSearch = { navController.navigate("search_chat_global") },
                viewModel = vm
            )
        }

        // ==================== 聊天会话 ====================
        composable(
            route = "chat/{partnerUserId}?scrollToMessageId={scrollToMessageId}",
            arguments = listOf(
                navArgument("partnerUserId") { type = NavType.LongType },
                navArgument("scrollToMessageId") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
            enterTransition = { fadeIn(animationSpec = tween(200)) },
            exitTransition = { fadeOut(animationSpec = tween(200)) },
        ) { backStackEntry ->
            val pid = backStackEntry.arguments?.getLong("partnerUserId") ?: 0L
            // Null when the route was built without a message to scroll to, because the argument
            // is nullable with a null default.
            val msgId = backStackEntry.arguments?.getString("scrollToMessageId")
            // The partner ID is written during composition, so it is refreshed on every
            // recomposition of this destination.
            val vm: ChatViewModel = viewModel()
            // 记录当前选中的聊天对象
            currentPartnerUserIdState.value = pid
            // This back pattern recurs on every screen. With no previous entry there is nothing to
            // pop, and when popBackStack() returns false nothing was removed. In both cases the
            // host activity is finished instead of leaving an empty NavHost.
            ChatScreen(
                partnerUserId = pid,
                scrollToMessageId = msgId,
                viewModel = vm,
                onBack = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                onNavigateToSettings = { targetPid ->
                    // 跳转聊天设置
                    if (onViewExternalProfile != null) {
                        // The host's profile handler replaces the library's own settings screen
                        // entirely.
                        onViewExternalProfile.invoke(targetPid)
                    } else {
                        // The settings route carries the partner ID that ChatScreen passes in,
                        // which can differ from pid.
                        navController.navigate(ChatNavRoutes.chatSettings(targetPid))
                    }
                },
            )
        }

        // ==================== 搜索聊天记录 ====================
        composable(
            route = "search_chat",
        ) {
            // Reached from the settings screen's search button. Apart from its route and entry
            // point, it behaves the same as the global search below.
            val vm: SearchChatViewModel = viewModel()
            SearchChatScreen(
                onBack = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                onNavigateToChat = { pid, msgId ->
                    // 跳转聊天页（搜索结果跳转，尝试打开精确消息）
                    if (onNavigateToChat != null) {
                        // The host receives the matched message ID too, so it can scroll to the
                        // exact message.
                        onNavigateToChat.invoke(pid, msgId)
                    } else {
                        // The chat is opened at the matched message. Entries above "conversations"
                        // are popped first while the list itself stays, so back from the chat
                        // returns to the list and not to the search.
                        navController.navigate(ChatNavRoutes.chatWithMessage(pid, msgId)) {
                            popUpTo("conversations") { inclusive = false }
                        }
                    }
                },
                viewModel = vm,
            )
        }

        // ==================== 全局搜索聊天记录（独立入口，返回即 pop） ====================
        composable(route = "search_chat_global") {
            // A separate SearchChatViewModel, scoped to this entry, so the global search does not
            // share state with the in-chat search.
            val vm: SearchChatViewModel = viewModel()
            SearchChatScreen(
                onBack = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                onNavigateToChat = { pid, msgId ->
                    if (onNavigateToChat != null) {
                        // Host mode passes the same partner and message pair as in-chat search.
                        onNavigateToChat.invoke(pid, msgId)
                    } else {
                        // Same stack handling as the in-chat search: the new chat sits directly
                        // above the conversation list when it is on the stack.
                        navController.navigate(ChatNavRoutes.chatWithMessage(pid, msgId)) {
                            popUpTo("conversations") { inclusive = false }
                        }
                    }
                },
                viewModel = vm,
            )
        }

        // ==================== 聊天设置 ====================
        composable(
            route = "chat_settings/{partnerUserId}",
            arguments = listOf(navArgument("partnerUserId") { type = NavType.LongType })
        ) { backStackEntry ->
            val pid = backStackEntry.arguments?.getLong("partnerUserId") ?: 0L
            // ChatSettingsScreen gets its partner ID as a plain parameter, and the ViewModel is
            // created without arguments.
            val vm: ChatSettingsViewModel = viewModel()
            // Clearing history pops straight back to the chat below, while the search button
            // pushes the in-chat search on top of settings.
            ChatSettingsScreen(
                partnerUserId = pid,
                onBackClick = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                onSearchClick = { navController.navigate("search_chat") },
                onClearClick = { navController.popBackStack() },
                viewModel = vm,
            )
        }

        // ==================== 语音聊天室 ====================
        composable(
            route = "chat_room/{roomId}/{roomName}/{nickname}/{userId}",
            arguments = listOf(
                navArgument("roomId") { type = NavType.StringType },
                navArgument("roomName") { type = NavType.StringType },
                navArgument("nickname") { type = NavType.StringType },
                navArgument("userId") { type = NavType.LongType },
            )
        ) { backStackEntry ->
            val argRoomId = backStackEntry.arguments?.getString("roomId") ?: ""
            // Bundle.getString can return null, so the room ID and name fall back to empty
            // strings.
            val argRoomName = backStackEntry.arguments?.getString("roomName") ?: ""
            // A missing nickname falls back to the nickname passed into ChatNavGraph.
            val argNickname = backStackEntry.arguments?.getString("nickname") ?: currentNickname
            // Bundle.getLong returns a primitive that defaults to 0, so currentUserId is used only
            // when the whole arguments bundle is null.
            val argUserId = backStackEntry.arguments?.getLong("userId") ?: currentUserId
            // The avatar is not part of the route, so it comes straight from the graph's
            // currentAvatar parameter.
            val vm: ChatRoomViewModel = viewModel()
            ChatRoomScreen(
                roomId = argRoomId,
                roomName = argRoomName,
                nickname = argNickname,
                userId = argUserId,
                avatarUrl = currentAvatar,
                onBack = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                onEndCall = { },
                viewModel = vm,
            )
        }

        // ==================== 直播间列表 ====================
        composable("room_list") {
            // The current user's ID, nickname and avatar are passed as this screen's room ID,
            // title and subtitle.
            RoomListScreen(
                roomId = currentUserId,
                title = currentNickname,
                subtitle = currentAvatar,
                onBack = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                showBack = roomListShowBack,
                onOpenRoom = { roomId, roomName ->
                    if (onNavigateToChatRoom != null) {
                        // In host mode the host opens the room with only its ID and name, and the
                        // user data stays with the host.
                        onNavigateToChatRoom.invoke(roomId, roomName)
                    } else {
                        // Internal mode puts the current nickname and user ID into the room route,
                        // matching the start-route builder above.
                        navController.navigate(ChatNavRoutes.chatRoom(roomId, roomName, currentNickname, currentUserId))
                    }
                },
                onCreateRoom = {
                    if (onNavigateToCreateRoom != null) {
                        // The host's handler takes over room creation entirely when it is
                        // provided.
                        onNavigateToCreateRoom.invoke()
                    } else {
                        // The create screen is pushed above the list, so backing out of it returns
                        // to the list.
                        navController.navigate("room_create")
                    }
                },
            )
        }

        // ==================== 创建直播间 ====================
        composable("room_create") {
            // The current user's ID, nickname and avatar are passed as the new room's ID, name and
            // cover URL.
            CreateRoomScreen(
                id = currentUserId,
                name = currentNickname,
                coverUrl = currentAvatar,
                onBack = { if (navController.previousBackStackEntry == null || !navController.popBackStack()) onFinishActivity() },
                onCreated = { roomId ->
                    if (onNavigateToChatRoom != null) {
                        // A newly created room always opens under the fixed Chinese name, whatever
                        // the create screen did with the nickname.
                        onNavigateToChatRoom.invoke(roomId, "我的直播间")
                    } else {
                        // The room route is pushed on top of room_create without popping it, so
                        // back from the room returns to the create screen.
                        navController.navigate(ChatNavRoutes.chatRoom(roomId, "我的直播间", currentNickname, currentUserId))
                    }
                },
            )
        }
    }
}
