/*
 * Hosts the relationship screens inside a fragment. A companion factory writes a page name and
 * user, friend or request ids into the arguments bundle. onCreateView reads them back with the
 * same keys and places RelationshipNavGraph in a ComposeView under MaterialTheme, drawing nothing
 * until the current user id is resolved inside the composition. Opening friend settings or a
 * request chat starts RelationshipMainActivity with an intent that reuses these keys, and back
 * pops the parent fragment manager.
 */
package xin.banghua.jd_relationship.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import xin.banghua.base.common.TokenManager

/**
 * 关系模块的轻量 Fragment 入口。
 *
 * 提供一个可直接挂进容器里的 Compose 入口。
 */
class RelationshipMainFragment : Fragment() {

    /**
     * These keys name both the fragment arguments and the intent extras, and RelationshipNavRoutes
     * aliases the page values, so changing a string here changes what every reader expects.
     */
    companion object {
        const val KEY_PAGE = "page"
        const val PAGE_HOME = "relationship_home"
        const val PAGE_FRIEND_REQUESTS = "friend_requests"
        const val PAGE_FRIEND_SETTINGS = "friend_settings"
        const val PAGE_BLOCK_LIST = "block_list"
        const val PAGE_FRIEND_REQUEST_CHAT = "friend_request_chat"
        const val KEY_FRIEND_ID = "friendId"
        const val KEY_REQUEST_ID = "requestId"
        const val KEY_CURRENT_USER_ID = "currentUserId"

        /**
         * Each factory stores the page name and the user id. An id of zero or less is not rejected
         * here; onCreateView replaces it later.
         */
        @JvmStatic
        fun createHomeFragment(currentUserId: Long): RelationshipMainFragment {
            return RelationshipMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_HOME)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }

        @JvmStatic
        fun createBlockListFragment(currentUserId: Long): RelationshipMainFragment {
            return RelationshipMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_BLOCK_LIST)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }

        @JvmStatic
        fun createFriendRequestsFragment(currentUserId: Long): RelationshipMainFragment {
            return RelationshipMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_FRIEND_REQUESTS)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }

        @JvmStatic
        fun createFriendRequestChatFragment(requestId: Long, currentUserId: Long): RelationshipMainFragment {
            return RelationshipMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_FRIEND_REQUEST_CHAT)
                    putLong(KEY_REQUEST_ID, requestId)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }

        @JvmStatic
        fun createFriendSettingsFragment(friendId: Long, currentUserId: Long): RelationshipMainFragment {
            return RelationshipMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_FRIEND_SETTINGS)
                    putLong(KEY_FRIEND_ID, friendId)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A fragment created without a factory has no arguments, so the empty bundle makes page
        // fall back to PAGE_HOME and every id to its default.
        val args = arguments ?: Bundle()
        val page = args.getString(KEY_PAGE) ?: PAGE_HOME
        // -1 marks a missing argument. Any id of zero or less is replaced by the session user id,
        // or 1 when the session has none. The session is read inside the composition, and the
        // content is shown once the id is known.
        val argUserId = args.getLong(KEY_CURRENT_USER_ID, -1L)
        // takeIf turns the -1 default and any other non-positive id into null, so 0 gives null and
        // 42 stays 42.
        val friendId = args.getLong(KEY_FRIEND_ID, -1L).takeIf { it > 0L }
        val requestId = args.getLong(KEY_REQUEST_ID, -1L).takeIf { it > 0L }

        return ComposeView(requireContext()).apply {
            setContent {
                // Example: an argument id of 7 makes 7 the initial value, and the producer does
                // nothing. An argument of -1 starts at null, and the producer then stores the
                // session id, or 1, which recomposes this block.
                val currentUserId by produceState<Long?>(initialValue = argUserId.takeIf { it > 0L }) {
                    if (value == null) {
                        value = TokenManager.getInstance(requireContext()).getSession().userId ?: 1L
                    }
                }
                // A delegated property cannot be smart cast, so it is copied into a local val that
                // the null check below can narrow to Long.
                val resolvedUserId = currentUserId
                // While the id is still null nothing is composed, so the first frame can be empty.
                if (resolvedUserId != null) MaterialTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        RelationshipNavGraph(
                            currentUserId = resolvedUserId,
                            startPage = page,
                            startFriendId = friendId,
                            startRequestId = requestId,
                            onNavigateToFriendSettings = { targetFriendId ->
                                val intent = Intent(requireContext(), RelationshipMainActivity::class.java).apply {
                                    // Friend settings open in a new activity instead of inside
                                    // this graph. The extra carries the resolved id rather than
                                    // the raw argument, so a missing argument is not passed on.
                                    putExtra(KEY_PAGE, PAGE_FRIEND_SETTINGS)
                                    putExtra(KEY_FRIEND_ID, targetFriendId)
                                    putExtra(KEY_CURRENT_USER_ID, resolvedUserId)
                                }
                                startActivity(intent)
                            },
                            onNavigateToFriendRequestChat = { targetRequestId ->
                                val intent = Intent(requireContext(), RelationshipMainActivity::class.java).apply {
                                    // Built the same way as the settings intent, but keyed by the
                                    // request id.
                                    putExtra(KEY_PAGE, PAGE_FRIEND_REQUEST_CHAT)
                                    putExtra(KEY_REQUEST_ID, targetRequestId)
                                    putExtra(KEY_CURRENT_USER_ID, resolvedUserId)
                                }
                                startActivity(intent)
                            },
                            onBack = { parentFragmentManager.popBackStack() }
                        )
                    }
                }
            }
        }
    }
}
