/*
 * Hosts the chat feature's Compose screens inside a Fragment. Static factories pack a page name
 * plus user or room identifiers into the arguments Bundle. onCreateView reads them back,
 * initialises the media cache and WebSocket managers, fills a missing user identity from the
 * TokenManager session and hands everything to ChatNavGraph. Jumps to another screen start
 * ChatMainActivity with the same identity. Profile and close requests go to the parent
 * FragmentManager as fragment results, so the host must register listeners for
 * REQUEST_VIEW_PROFILE and REQUEST_CLOSE.
 */
package xin.banghua.jd_chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import xin.banghua.jd_chat.media.MediaCacheManager
import xin.banghua.jd_chat.network.WebSocketManager

/**
 * 聊天 Fragment
 *
 * 承载 Compose 导航图，按 page 参数显示不同页面（会话列表、聊天界面、搜索、聊天室列表、创建聊天室、聊天室）
 */
class ChatMainFragment : Fragment() {

    /**
     * Argument keys shared by the factories below and onCreateView. A key written by a factory
     * must match the key read there, or the value silently falls back to its default.
     */
    companion object {
        const val KEY_PAGE = "page"
        const val KEY_CURRENT_USER_ID = "currentUserId"
        const val KEY_CURRENT_NICKNAME = "currentNickname"
        const val KEY_CURRENT_AVATAR = "currentAvatar"
        const val KEY_PARTNER_USER_ID = "partnerUserId"
        const val KEY_SCROLL_TO_MESSAGE_ID = "scrollToMessageId"
        const val KEY_CONVERSATION_ID = "conversationId"

        const val KEY_ROOM_ID = "roomId"
        const val KEY_ROOM_NAME = "roomName"

        /**
         * Page values handed to ChatNavGraph as startPage. No factory here writes PAGE_SEARCH;
         * only PAGE_SEARCH_GLOBAL is used.
         */
        const val PAGE_CONVERSATIONS = "conversations"
        const val PAGE_CHAT = "chat"
        const val PAGE_SEARCH = "search"
        const val PAGE_SEARCH_GLOBAL = "search_global"
        const val PAGE_CHAT_ROOM = "chatroom"
        const val PAGE_ROOM_LIST = "room_list"
        const val PAGE_ROOM_CREATE = "room_create"

        /** 发送查看个人详情请求 */
        const val REQUEST_VIEW_PROFILE = "chat_fragment_view_profile"
        /** 发送关闭/返回请求 */
        const val REQUEST_CLOSE = "chat_fragment_close"

        @JvmStatic
        fun createConversationsFragment(currentUserId: Long): ChatMainFragment {
            return ChatMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_CONVERSATIONS)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createChatFragment(
            currentUserId: Long,
            partnerUserId: Long,
            scrollToMessageId: String? = null,
        ): ChatMainFragment {
            return ChatMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_CHAT)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                    putLong(KEY_PARTNER_USER_ID, partnerUserId)
                    scrollToMessageId?.let { putString(KEY_SCROLL_TO_MESSAGE_ID, it) }
                }
            }
        }

        /**
         * Opens the global search page, PAGE_SEARCH_GLOBAL, not PAGE_SEARCH.
         */
        @JvmStatic
        fun createSearchFragment(currentUserId: Long): ChatMainFragment {
            return ChatMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_SEARCH_GLOBAL)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                }
            }
        }

        /**
         * roomId and roomName are always written. An empty string for either is turned into null
         * before ChatNavGraph sees it.
         */
        @JvmStatic
        @JvmOverloads
        fun createChatRoomFragment(
            currentUserId: Long,
            roomId: String,
            roomName: String,
            currentNickname: String? = null,
            currentAvatar: String? = null,
        ): ChatMainFragment {
            return ChatMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_CHAT_ROOM)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                    putString(KEY_ROOM_ID, roomId)
                    putString(KEY_ROOM_NAME, roomName)
                    currentNickname?.let { putString(KEY_CURRENT_NICKNAME, it) }
                    currentAvatar?.let { putString(KEY_CURRENT_AVATAR, it) }
                }
            }
        }

        /**
         * Nickname and avatar are left out when null. currentUserId is always written, so the
         * session fallback in onCreateView runs only for an id of zero or below. A positive id
         * without a nickname therefore yields an empty nickname and a null avatar.
         */
        @JvmStatic
        @JvmOverloads
        fun createRoomListFragment(
            currentUserId: Long,
            currentNickname: String? = null,
            currentAvatar: String? = null,
        ): ChatMainFragment {
            return ChatMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_ROOM_LIST)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                    currentNickname?.let { putString(KEY_CURRENT_NICKNAME, it) }
                    currentAvatar?.let { putString(KEY_CURRENT_AVATAR, it) }
                }
            }
        }

        /**
         * Same argument layout as createRoomListFragment, but it starts on PAGE_ROOM_CREATE.
         */
        @JvmStatic
        @JvmOverloads
        fun createCreateRoomFragment(
            currentUserId: Long,
            currentNickname: String? = null,
            currentAvatar: String? = null,
        ): ChatMainFragment {
            return ChatMainFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_ROOM_CREATE)
                    putLong(KEY_CURRENT_USER_ID, currentUserId)
                    currentNickname?.let { putString(KEY_CURRENT_NICKNAME, it) }
                    currentAvatar?.let { putString(KEY_CURRENT_AVATAR, it) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A fragment created without a factory has no arguments. The empty Bundle makes every read
        // below take its default, so, for example, page becomes PAGE_CONVERSATIONS.
        val args = arguments ?: Bundle()
        // Both managers are initialised with the current context each time the view is created,
        // before any screen is composed.
        MediaCacheManager.init(requireContext())
        WebSocketManager.init(requireContext())

        val page = args.getString(KEY_PAGE) ?: PAGE_CONVERSATIONS

        // 尝试从 args 获取用户信息；currentUserId 缺失时从 TokenManager 的会话读取
        var currentUserId = args.getLong(KEY_CURRENT_USER_ID, -1L)
        var currentNickname = args.getString(KEY_CURRENT_NICKNAME)
        var currentAvatar = args.getString(KEY_CURRENT_AVATAR)

        // A missing key reads as -1, and -1 or any other id of zero or below triggers the session
        // read. runBlocking waits for the suspending getSession, so the values are settled before
        // the ComposeView is built and the lambdas capture final values. Nickname and avatar from
        // the arguments take priority, and session values fill only the ones that are null.
        if (currentUserId <= 0L) {
            kotlinx.coroutines.runBlocking {
                val session = xin.banghua.base.common.TokenManager.getInstance(requireContext()).getSession()
                currentUserId = session.userId ?: 1L
                if (currentNickname == null) currentNickname = session.nickname ?: ""
                if (currentAvatar == null) currentAvatar = session.avatar
            }
        }
        // Guarantees a non-null nickname. When the arguments carried none and the session was not
        // read, this yields an empty string.
        val finalNickname = currentNickname ?: ""

        // A value of 0 means no partner. takeIf { it > 0 } later turns it into null.
        val partnerUserId = args.getLong(KEY_PARTNER_USER_ID, 0L)
        val scrollToMessageId = args.getString(KEY_SCROLL_TO_MESSAGE_ID)
        val conversationId = args.getString(KEY_CONVERSATION_ID)

        // Blank room fields become null through takeIf { it.isNotEmpty() } in the ChatNavGraph
        // call.
        val roomId = args.getString(KEY_ROOM_ID) ?: ""
        val roomName = args.getString(KEY_ROOM_NAME) ?: ""

        // The screen is built only from the arguments each time onCreateView runs.
        // savedInstanceState is not read.
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Leaving the start page opens a new ChatMainActivity instead of
                        // navigating inside this fragment. The new activity carries the same
                        // currentUserId, finalNickname and currentAvatar. The second argument of
                        // onNavigateToChat is ignored. Profile and close requests are posted to
                        // parentFragmentManager: REQUEST_VIEW_PROFILE carries the id under
                        // "userId", and REQUEST_CLOSE carries an empty Bundle.
                        ChatNavGraph(
                            currentUserId = currentUserId,
                            currentNickname = finalNickname,
                            currentAvatar = currentAvatar,
                            startPage = page,
                            partnerUserId = partnerUserId.takeIf { it > 0 },
                            messageId = scrollToMessageId,
                            roomId = roomId.takeIf { it.isNotEmpty() },
                            roomName = roomName.takeIf { it.isNotEmpty() },
                            onViewExternalProfile = { userId ->
                                val result = Bundle().apply { putLong("userId", userId) }
                                parentFragmentManager.setFragmentResult(REQUEST_VIEW_PROFILE, result)
                            },
                            onNavigateToChat = { partnerId, _ ->
                                startActivity(
                                    ChatMainActivity.createChatIntent(
                                        context = requireContext(),
                                        currentUserId = currentUserId,
                                        partnerUserId = partnerId,
                                        currentNickname = finalNickname,
                                        currentAvatar = currentAvatar,
                                    ),
                                )
                            },
                            onNavigateToChatRoom = { openRoomId, openRoomName ->
                                startActivity(
                                    ChatMainActivity.createChatRoomIntent(
                                        context = requireContext(),
                                        currentUserId = currentUserId,
                                        roomId = openRoomId,
                                        roomName = openRoomName,
                                        currentNickname = finalNickname,
                                        currentAvatar = currentAvatar,
                                    ),
                                )
                            },
                            onNavigateToCreateRoom = {
                                startActivity(
                                    ChatMainActivity.createCreateRoomIntent(
                                        context = requireContext(),
                                        currentUserId = currentUserId,
                                        currentNickname = finalNickname,
                                        currentAvatar = currentAvatar,
                                    ),
                                )
                            },
                            onFinishActivity = {
                                parentFragmentManager.setFragmentResult(REQUEST_CLOSE, Bundle())
                            },
                        )
                    }
                }
            }
        }
    }
}
