/*
 * Hosts the relationship module's inner navigation graph, with home, block list, friend requests,
 * request chat and friend settings destinations. A one-time effect jumps to the subpage named by
 * startPage. Each destination creates its view model through viewModel(), so it is scoped to that
 * back stack entry. When the outer callbacks are supplied, friend settings and request chat
 * navigation go to them instead of the inner graph. selectedRequest carries the request picked in
 * the list over to the chat destination, which renders from that held item.
 */
package xin.banghua.jd_relationship.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.viewmodel.FriendRequestsViewModel
import xin.banghua.jd_relationship.viewmodel.FriendSettingsViewModel
import xin.banghua.jd_relationship.viewmodel.RelationshipViewModel

/**
 * 关系模块内部的 NavHost。
 *
 * 返回手势优先关闭本模块内部页面，否则交给外层 onBack。
 */
@Composable
fun RelationshipNavGraph(
    navController: NavHostController = rememberNavController(),
    currentUserId: Long = 1L,
    startPage: String = "relationship_home",
    startFriendId: Long? = null,
    startRequestId: Long? = null,
    onNavigateToFriendSettings: ((Long) -> Unit)? = null,
    onNavigateToFriendRequestChat: ((Long) -> Unit)? = null,
    onBack: () -> Unit = {}
) {
    // Keyed on startPage, so the start destination is only recomputed when startPage changes.
    val startDestination = remember(startPage) { RelationshipNavRoutes.startDestinationFor(startPage) }
    // Stays null until a request is tapped in the list, so a chat page opened directly through
    // startPage and startRequestId has no item and renders nothing.
    var selectedRequest: FriendRequestItem? by remember { mutableStateOf<FriendRequestItem?>(null) }

    // startPage 用于直接打开关系模块的指定子页面（例如好友申请）。
    LaunchedEffect(Unit) {
        // Unit as the key means this runs once, on first composition. An unknown startPage, or
        // friend_settings or friend_request_chat with a null id, triggers no navigation and leaves
        // the start destination showing.
        when (startPage) {
            "friend_requests" -> navController.navigate("friend_requests") {
                // Inclusive popUpTo removes relationship_home if it is on the stack. For example,
                // startPage "block_list" leaves only block_list, so previousBackStackEntry is null
                // and back calls onBack instead of revealing home.
                popUpTo("relationship_home") { inclusive = true }
            }
            "block_list" -> navController.navigate("block_list") {
                popUpTo("relationship_home") { inclusive = true }
            }
            "friend_settings" -> startFriendId?.let { friendId ->
                navController.navigate(RelationshipNavRoutes.friendSettings(friendId)) {
                    popUpTo("relationship_home") { inclusive = true }
                }
            }
            "friend_request_chat" -> startRequestId?.let { requestId ->
                navController.navigate(RelationshipNavRoutes.friendRequestChat(requestId)) {
                    popUpTo("relationship_home") { inclusive = true }
                }
            }
        }
    }

    // System back pops the inner stack first; onBack runs only when no page lies below the current
    // one (popBackStack would pop the last page too and leave an empty screen).
    BackHandler {
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) onBack()
    }

    // Repeats the BackHandler rule for in-screen back buttons and for actions that end a page,
    // such as accept, reject or delete.
    val handleBack: () -> Unit = {
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) onBack()
    }

    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        composable("relationship_home") {
            // Scoped to the relationship_home entry, so block_list gets a separate
            // RelationshipViewModel instance.
            val viewModel: RelationshipViewModel = viewModel()

            // onUserClick and onNavigateToRestoredFriend convert their ids with toLong before
            // using them as settings route arguments.
            RelationshipHomeScreen(
                onBackClick = handleBack,
                onFriendRequestsClick = { navController.navigate("friend_requests") },
                onUserClick = { friendId ->
                    if (onNavigateToFriendSettings != null) onNavigateToFriendSettings(friendId.toLong()) else navController.navigate(RelationshipNavRoutes.friendSettings(friendId.toLong()))
                },
                onBlockListClick = {
                    navController.navigate("block_list")
                },
                viewModel = viewModel
            )
        }

        composable("block_list") {
            val viewModel: RelationshipViewModel = viewModel()

            BlockListScreen(
                onBack = handleBack,
                onNavigateToRestoredFriend = { friendId ->
                    if (onNavigateToFriendSettings != null) onNavigateToFriendSettings(friendId.toLong()) else navController.navigate(RelationshipNavRoutes.friendSettings(friendId.toLong()))
                },
                viewModel = viewModel
            )
        }

        composable("friend_requests") {
            val viewModel: FriendRequestsViewModel = viewModel()

            // onNavigateToChat stores the tapped item before navigating, so the chat destination
            // can read it when it composes.
            FriendRequestsScreen(
                onBack = handleBack,
                onNavigateToFriendSettings = { friendId ->
                    if (onNavigateToFriendSettings != null) onNavigateToFriendSettings(friendId) else navController.navigate(RelationshipNavRoutes.friendSettings(friendId))
                },
                onNavigateToChat = { item ->
                    selectedRequest = item
                    if (onNavigateToFriendRequestChat != null) onNavigateToFriendRequestChat(item.id) else navController.navigate(RelationshipNavRoutes.friendRequestChat(item.id))
                },
                viewModel = viewModel
            )
        }

        // requestId is declared as a string argument, and this body never reads it.
        composable(
            "friend_request_chat/{requestId}",
            arguments = listOf(navArgument("requestId") { type = NavType.StringType })
        ) {
            val item = selectedRequest
            val viewModel: FriendRequestsViewModel = viewModel()

            if (item != null) {
                FriendRequestChatScreen(
                    item = item,
                    currentUserId = currentUserId,
                    onBack = handleBack,
                    onAccepted = handleBack,
                    onRejected = handleBack,
                    viewModel = viewModel
                )
            }
        }

        composable(
            "friend_settings/{friendId}",
            arguments = listOf(navArgument("friendId") { type = NavType.LongType })
        ) {
            // Falls back to 0L when the entry carries no arguments.
            val friendId = it.arguments?.getLong("friendId") ?: 0L
            val viewModel: FriendSettingsViewModel = viewModel()

            FriendSettingsScreen(
                friendId = friendId,
                onBack = handleBack,
                onDeleted = handleBack,
                viewModel = viewModel
            )
        }
    }
}
