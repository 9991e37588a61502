/*
 * Hosts a Compose room list page inside a fragment. It reads the current user's id, nickname and
 * avatar from the fragment arguments and fills any gaps from the stored session. It then starts
 * ChatNavGraph at the room list. Opening a room or creating one launches ChatMainActivity intents,
 * while viewing a profile and closing are reported to the parent fragment manager as fragment
 * results.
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

import kotlinx.coroutines.runBlocking

import xin.banghua.base.common.TokenManager

/**
 * 房间列表片段，用于显示聊天房间列表页面
 */
class RoomListFragment : Fragment() {
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing bundle and a missing key both yield -1, which the check below treats as having
        // no user id.
        val userIdArg = arguments?.getLong("currentUserId", -1L) ?: -1L
        var currentUserId = userIdArg
        var currentNickname = arguments?.getString("currentNickname")
        var currentAvatar = arguments?.getString("currentAvatar")
        // Without a valid user id argument, fall back to the stored session
        if (currentUserId <= 0) {
            // Blocks the calling thread until the session is read. A session without a user id
            // falls back to 1, and only the nickname and avatar that were not already supplied are
            // taken from it.
            runBlocking {
                val tm = TokenManager.getInstance(requireContext())
                val s = tm.getSession()
                currentUserId = s.userId ?: 1L
                if (currentNickname == null) currentNickname = s.nickname ?: ""
                if (currentAvatar == null) currentAvatar = s.avatar
            }
        }
        // The nickname is non-null from here on, so a user id supplied as an argument with no
        // nickname still gets an empty string. The avatar may stay null.
        if (currentNickname == null) currentNickname = ""
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // The chat-list callback does nothing and the back button is hidden. The
                        // room and create-room callbacks use the user id, nickname and avatar
                        // resolved above.
                        ChatNavGraph(
                            startPage = "room_list",
                            currentUserId = currentUserId,
                            currentNickname = currentNickname,
                            currentAvatar = currentAvatar,
                            onViewExternalProfile = { userId ->
                                parentFragmentManager.setFragmentResult(
                                    "chat_fragment_view_profile",
                                    Bundle().apply { putLong("userId", userId) }
                                )
                            },
                            onNavigateToChat = { _, _ -> },
                            onNavigateToChatRoom = { roomId, roomName ->
                                startActivity(
                                    ChatMainActivity.createChatRoomIntent(requireContext(), currentUserId, roomId, roomName, currentNickname, currentAvatar)
                                )
                            },
                            onNavigateToCreateRoom = {
                                startActivity(
                                    ChatMainActivity.createCreateRoomIntent(requireContext(), currentUserId, currentNickname, currentAvatar)
                                )
                            },
                            roomListShowBack = false,
                            onFinishActivity = {
                                parentFragmentManager.setFragmentResult("chat_fragment_close", Bundle())
                            }
                        )
                    }
                }
            }
        }
    }
}
