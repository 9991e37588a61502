/*
 * Starts the chat module's Compose UI from an Intent. The companion factories write a page name
 * and the user or room extras under the KEY_ constants, and onCreate reads them back with defaults
 * and passes them to ChatNavGraph; for the test page it shows ReverseLayoutTestScreen instead.
 * Before composing, onCreate initialises the media cache and WebSocket singletons, enables
 * edge-to-edge drawing and turns off transition animations. When the user asks to view a profile,
 * the static viewProfileHandler handles it if it is set; otherwise the user ID goes back to the
 * caller as an activity result.
 */
package xin.banghua.jd_chat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import xin.banghua.jd_chat.media.MediaCacheManager
import xin.banghua.jd_chat.network.WebSocketManager

/**
 * 聊天模块主 Activity
 * 提供对外 Intent API 启动入口，内部复用 ChatNavGraph 进行页面切换
 *
 * 启动参数通过 Intent Extras（KEY_CURRENT_USER_ID 等）传入。
 */
class ChatMainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化媒体缓存与 WebSocket 单例
        MediaCacheManager.init(this)
        WebSocketManager.init(this)

        // 启用边到边布局
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Together with setDecorFitsSystemWindows(false), content draws behind the system bars, so
        // the composables below must handle window insets themselves.
        enableEdgeToEdge()

        // 禁用窗口过渡动画与 Activity 切换动画
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // These window transitions are cleared only on Android 12 (API S) and up; on older
            // versions only overridePendingTransition below suppresses animation.
            window.enterTransition = null
            window.exitTransition = null
            window.returnTransition = null
            window.reenterTransition = null
        }
        // Passing 0 for both the enter and exit animation resources means this activity switch
        // plays no animation.
        overridePendingTransition(0, 0)

        // A missing page extra falls back to the conversation list; any other string, known or
        // not, is passed unchanged to ChatNavGraph as startPage.
        val startPage = intent.getStringExtra(KEY_PAGE) ?: PAGE_CONVERSATIONS
        // A missing user ID falls back to 1, not 0, so an Intent without this extra still gives
        // ChatNavGraph a positive current user.
        val currentUserId = intent.getLongExtra(KEY_CURRENT_USER_ID, 1L)
        val currentNickname = intent.getStringExtra(KEY_CURRENT_NICKNAME) ?: ""
        val currentAvatar = intent.getStringExtra(KEY_CURRENT_AVATAR)
        // Defaults to 0. The takeIf { it > 0 } below turns any non-positive value into null, so 0
        // or -5 both mean "no chat partner".
        val chatTargetId = intent.getLongExtra(KEY_PARTNER_USER_ID, 0L)
        val scrollToMessageId = intent.getStringExtra(KEY_SCROLL_TO_MESSAGE_ID)
        val conversationId = intent.getStringExtra(KEY_CONVERSATION_ID)
        // Empty defaults for room ID and name become null through takeIf { it.isNotEmpty() }, so
        // an explicitly empty string is treated the same as a missing extra.
        val chatRoomId = intent.getStringExtra(KEY_ROOM_ID) ?: ""
        val chatRoomName = intent.getStringExtra(KEY_ROOM_NAME) ?: ""

        setContent {
            MaterialTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // 逆向布局测试页面
                    if (startPage == PAGE_REVERSE_LAYOUT_TEST) {
                        // The test screen gets none of the Intent extras.
                        ReverseLayoutTestScreen()
                    } else {
                    // ChatNavGraph picks its first page from startPage. Its two callbacks send
                    // profile requests to handleViewProfile and close this activity via finish().
                    ChatNavGraph(
                        currentUserId = currentUserId,
                        currentNickname = currentNickname,
                        currentAvatar = currentAvatar,
                        startPage = startPage,
                        partnerUserId = chatTargetId.takeIf { it > 0 },
                        messageId = scrollToMessageId,
                        roomId = chatRoomId.takeIf { it.isNotEmpty() },
                        roomName = chatRoomName.takeIf { it.isNotEmpty() },
                        onViewExternalProfile = { userId ->
                            handleViewProfile(this@ChatMainActivity, userId)
                        },
                        onFinishActivity = { finish() }
                    )
                    }
                }
            }
        }
    }

    /**
     * 处理查看用户资料请求
     *
     * 已设置 viewProfileHandler 时交由其处理；
     * 否则通过 setResult() 返回用户 ID 并结束当前 Activity。
     *
     * @param activity 当前 ChatMainActivity 实例
     * @param userId 要查看资料的用户 ID
     */
    private fun handleViewProfile(activity: ChatMainActivity, userId: Long) {
        // The mutable static var is copied to a local first, because Kotlin cannot smart-cast it
        // to non-null; the check and the call then use the same value even if another thread
        // reassigns it.
        val handler = viewProfileHandler
        if (handler != null) {
            // The handler gets this activity as its Context. The activity stays open, and the
            // handler decides what to do next.
            handler(activity, userId)
        } else {
            // viewProfileHandler 为空，使用 setResult 返回调用方
            activity.setResult(
                android.app.Activity.RESULT_OK,
                android.content.Intent().putExtra(KEY_RESULT_VIEW_PROFILE_USER_ID, userId)
            )
            // The caller receives the result Intent only if it started this activity for a result;
            // in every case the chat UI closes.
            activity.finish()
        }
    }

    /**
     * The key and page strings here must match what onCreate reads. Each factory sets KEY_PAGE
     * plus only the extras that page needs.
     */
    companion object {
        /**
         * KEY_PAGE holds one of the PAGE_ values below. onCreate itself checks only
         * PAGE_REVERSE_LAYOUT_TEST; ChatNavGraph interprets the rest.
         */
        const val KEY_PAGE = "page"
        const val KEY_CURRENT_USER_ID = "currentUserId"
        const val KEY_PARTNER_USER_ID = "partnerUserId"
        const val KEY_SCROLL_TO_MESSAGE_ID = "scrollToMessageId"
        const val KEY_CURRENT_NICKNAME = "currentNickname"
        const val KEY_CURRENT_AVATAR = "currentAvatar"
        const val KEY_CONVERSATION_ID = "conversationId"

        // 房间相关
        const val KEY_ROOM_ID = "roomId"
        const val KEY_ROOM_NAME = "roomName"

        // 结果返回
        const val KEY_RESULT_VIEW_PROFILE_USER_ID = "resultViewProfileUserId"

        // 启动入口点
        const val PAGE_CONVERSATIONS = "conversations"
        const val PAGE_CHAT = "chat"
        const val PAGE_ROOM_LIST = "room_list"
        const val PAGE_CHAT_ROOM = "chatroom"
        const val PAGE_ROOM_CREATE = "room_create"
        const val PAGE_SEARCH = "search"
        const val PAGE_SEARCH_GLOBAL = "search_global"

        /** 逆向布局测试页面 */
        const val PAGE_REVERSE_LAYOUT_TEST = "reverse_layout_test"

        /**
         * 查看用户资料的回调处理器
         *
         * 为空时由 handleViewProfile() 通过 setResult() 返回用户 ID。
         */
        @JvmStatic
        var viewProfileHandler: ((android.content.Context, Long) -> Unit)? = null



        /**
         * 创建启动单聊页面的 Intent
         */
        @JvmStatic
        @JvmOverloads
        fun createChatIntent(
            context: android.content.Context,
            currentUserId: Long,
            partnerUserId: Long,
            scrollToMessageId: String? = null,
            currentNickname: String? = null,
            currentAvatar: String? = null
        ): Intent {
            // Optional arguments are written only when non-null, so missing ones fall back in
            // onCreate to an empty nickname, a null avatar and no scroll target. @JvmOverloads
            // gives Java callers overloads that drop trailing defaults.
            return Intent(context, ChatMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_CHAT)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
                putExtra(KEY_PARTNER_USER_ID, partnerUserId)
                scrollToMessageId?.let { putExtra(KEY_SCROLL_TO_MESSAGE_ID, it) }
                currentNickname?.let { putExtra(KEY_CURRENT_NICKNAME, it) }
                currentAvatar?.let { putExtra(KEY_CURRENT_AVATAR, it) }
            }
        }

        /**
         * No partner extra is written, so onCreate reads 0 and passes a null partnerUserId.
         */
        @JvmStatic
        @JvmOverloads
        fun createConversationsIntent(
            context: android.content.Context,
            currentUserId: Long,
            currentNickname: String? = null,
            currentAvatar: String? = null
        ): Intent {
            return Intent(context, ChatMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_CONVERSATIONS)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
                currentNickname?.let { putExtra(KEY_CURRENT_NICKNAME, it) }
                currentAvatar?.let { putExtra(KEY_CURRENT_AVATAR, it) }
            }
        }

        @JvmStatic
        fun createReverseLayoutTestIntent(context: android.content.Context): Intent {
            // Only the page is set. onCreate then uses user ID 1 and an empty nickname, but the
            // test screen ignores both.
            return Intent(context, ChatMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_REVERSE_LAYOUT_TEST)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createSearchIntent(
            context: android.content.Context,
            currentUserId: Long,
            currentNickname: String? = null,
            currentAvatar: String? = null
        ): Intent {
            return Intent(context, ChatMainActivity::class.java).apply {
                // This uses PAGE_SEARCH_GLOBAL. None of these factories writes PAGE_SEARCH.
                putExtra(KEY_PAGE, PAGE_SEARCH_GLOBAL)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
                currentNickname?.let { putExtra(KEY_CURRENT_NICKNAME, it) }
                currentAvatar?.let { putExtra(KEY_CURRENT_AVATAR, it) }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createChatRoomIntent(
            context: android.content.Context,
            currentUserId: Long,
            roomId: String,
            roomName: String,
            currentNickname: String? = null,
            currentAvatar: String? = null
        ): Intent {
            // Room ID and name are always written. Passing "" for either makes onCreate treat it
            // as absent and pass null.
            return Intent(context, ChatMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_CHAT_ROOM)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
                putExtra(KEY_ROOM_ID, roomId)
                putExtra(KEY_ROOM_NAME, roomName)
                currentNickname?.let { putExtra(KEY_CURRENT_NICKNAME, it) }
                currentAvatar?.let { putExtra(KEY_CURRENT_AVATAR, it) }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createRoomListIntent(
            context: android.content.Context,
            currentUserId: Long,
            currentNickname: String? = null,
            currentAvatar: String? = null
        ): Intent {
            // The room list needs only the current user's identity; no room or partner extras are
            // written.
            return Intent(context, ChatMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_ROOM_LIST)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
                currentNickname?.let { putExtra(KEY_CURRENT_NICKNAME, it) }
                currentAvatar?.let { putExtra(KEY_CURRENT_AVATAR, it) }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createCreateRoomIntent(
            context: android.content.Context,
            currentUserId: Long,
            currentNickname: String? = null,
            currentAvatar: String? = null
        ): Intent {
            // This is the same as the room list Intent except for the page value, which leads
            // ChatNavGraph to the room creation page.
            return Intent(context, ChatMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_ROOM_CREATE)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
                currentNickname?.let { putExtra(KEY_CURRENT_NICKNAME, it) }
                currentAvatar?.let { putExtra(KEY_CURRENT_AVATAR, it) }
            }
        }
    }
}
