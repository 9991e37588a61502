/*
 * Binds the top bar to the room's name, id, state and member list. Tapping the member count sets
 * the shared showMemberSheet flag to true.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// 聊天室页面的顶部栏内容：点击成员打开成员面板，返回时先离开房间。
internal class ChatRoomScreenTopBarContent(
    private val roomName: String,
    private val roomId: String,
    private val viewModel: ChatRoomViewModel,
    private val onBack: () -> Unit,
    private val roomState: State<RoomState>,
    private val members: State<List<RoomMember>>,
    private val showMemberSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // memberCount is the current list size, so it follows each new list; back calls leaveRoom
        // before onBack.
        ChatRoomTopBar(
            roomName = roomName,
            roomId = roomId,
            roomState = roomState.value,
            memberCount = members.value.size,
            onMemberClick = { showMemberSheet.value = true },
            onBack = {
                viewModel.leaveRoom()
                onBack()
            },
        )
    }
}
