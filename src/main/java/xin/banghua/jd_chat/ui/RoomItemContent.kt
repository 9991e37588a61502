/*
 * Renders one lazy-list row for a room by looking it up by index, marking it as joining when its
 * id matches the shared joining id, and wiring the card's click to a JoinRoomAction.
 * RoomListScreenRoomItem wraps this so callers can invoke it directly from a lazy list's item
 * block.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import xin.banghua.jd_chat.repository.RoomEntry
import xin.banghua.jd_chat.viewmodel.RoomViewModel

internal class RoomItemContent(
    private val items: List<RoomEntry>,
    private val viewModel: RoomViewModel,
    private val joiningRoomIdState: androidx.compose.runtime.State<String?>,
    private val pendingPasswordRoomState: androidx.compose.runtime.MutableState<xin.banghua.jd_chat.repository.RoomEntry?>,
    private val passwordInputState: androidx.compose.runtime.MutableState<String>,
    private val showPasswordErrorState: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content(index: Int) {
        val room = items[index]
        // Reading the State here makes the row recompose when the joining id changes; a null id
        // marks no row as joining.
        val isJoining = joiningRoomIdState.value == room.roomId
        // Keyed on room and view model, so the action is rebuilt when either changes; the shared
        // state holders are not keys and are reused as captured.
        val onJoin = remember(room, viewModel) {
            JoinRoomAction(
                room = room,
                viewModel = viewModel,
                pendingPasswordRoomState = pendingPasswordRoomState,
                passwordInputState = passwordInputState,
                showPasswordErrorState = showPasswordErrorState
            )
        }
        RoomCard(
            room = room,
            joining = isJoining,
            onClick = onJoin
        )
    }
}

/** 直播间列表中的一项：与 RoomItemContent 相同的卡片与加入逻辑 */
@Composable
internal fun androidx.compose.foundation.lazy.LazyItemScope.RoomListScreenRoomItem(
    rooms: List<RoomEntry>,
    viewModel: RoomViewModel,
    joiningRoomId: androidx.compose.runtime.State<String?>,
    pendingPasswordRoom: androidx.compose.runtime.MutableState<RoomEntry?>,
    passwordInput: androidx.compose.runtime.MutableState<String>,
    showPasswordError: androidx.compose.runtime.MutableState<Boolean>,
    index: Int
) {
    with(RoomItemContent(rooms, viewModel, joiningRoomId, pendingPasswordRoom, passwordInput, showPasswordError)) { Content(index) }
}
