/*
 * Hosts the relationship screens in one Activity. The companion's builders put a start page and
 * ids into an Intent, and onCreate reads them back and hands them to RelationshipNavGraph inside a
 * full-screen Material surface. Extras are looked up by string, so both sides must use the same
 * key constants. Back from the graph finishes the Activity.
 */
package xin.banghua.jd_relationship.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

/**
 * 关系页面主 Activity。
 * 支持独立 Activity 模式，接收 Intent 参数判断目标页面。
 */
class RelationshipMainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing page extra falls back to the home page, and any other string is passed through
        // unchanged.
        val page = intent.getStringExtra(KEY_PAGE) ?: PAGE_HOME
        // Without the extra, the user id defaults to 1.
        val currentUserId = intent.getLongExtra(KEY_CURRENT_USER_ID, 1L)
        // The -1 default and the > 0 filter turn a missing, zero or negative id into null. For
        // example, a friendId of 0 gives startFriendId = null.
        val friendId = intent.getLongExtra(KEY_FRIEND_ID, -1L).takeIf { it > 0 }
        // The request id follows the same rule, so only positive values survive.
        val requestId = intent.getLongExtra(KEY_REQUEST_ID, -1L).takeIf { it > 0 }

        setContent {
            MaterialTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    RelationshipNavGraph(
                        currentUserId = currentUserId,
                        startPage = page,
                        startFriendId = friendId,
                        startRequestId = requestId,
                        onBack = {
                            finish()
                        }
                    )
                }
            }
        }
    }

    /**
     * These keys and page values are shared by the builders below and by onCreate.
     */
    companion object {
        const val KEY_PAGE = "page"
        const val KEY_CURRENT_USER_ID = "currentUserId"
        const val KEY_FRIEND_ID = "friendId"
        const val KEY_REQUEST_ID = "requestId"

        /**
         * Passed unchanged to RelationshipNavGraph as startPage.
         */
        const val PAGE_HOME = "relationship_home"
        const val PAGE_BLOCK_LIST = "block_list"
        const val PAGE_FRIEND_REQUESTS = "friend_requests"
        const val PAGE_FRIEND_REQUEST_CHAT = "friend_request_chat"
        const val PAGE_FRIEND_SETTINGS = "friend_settings"

        /**
         * The home and block list intents carry only the page and user id, so onCreate reads
         * friendId and requestId as null.
         */
        @JvmStatic
        fun createHomeIntent(context: Context, currentUserId: Long): Intent {
            return Intent(context, RelationshipMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_HOME)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
            }
        }

        @JvmStatic
        fun createBlockListIntent(context: Context, currentUserId: Long): Intent {
            return Intent(context, RelationshipMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_BLOCK_LIST)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
            }
        }

        @JvmStatic
        fun createFriendRequestsIntent(context: Context, currentUserId: Long): Intent {
            return Intent(context, RelationshipMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_FRIEND_REQUESTS)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
            }
        }

        /**
         * Only this builder sets requestId, and a non-positive requestId still reaches the graph
         * as null.
         */
        @JvmStatic
        fun createFriendRequestChatIntent(
            context: Context,
            requestId: Long,
            currentUserId: Long
        ): Intent {
            return Intent(context, RelationshipMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_FRIEND_REQUEST_CHAT)
                putExtra(KEY_REQUEST_ID, requestId)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
            }
        }

        /**
         * friendId is required here, yet passing 0 or less yields startFriendId = null in
         * onCreate.
         */
        @JvmStatic
        fun createFriendSettingsIntent(
            context: Context,
            friendId: Long,
            currentUserId: Long
        ): Intent {
            return Intent(context, RelationshipMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_FRIEND_SETTINGS)
                putExtra(KEY_FRIEND_ID, friendId)
                putExtra(KEY_CURRENT_USER_ID, currentUserId)
            }
        }
    }
}
