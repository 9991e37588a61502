/*
 * Turns a tap on a room into a join: password rooms are staged in shared Compose state for a
 * prompt, while open rooms go straight to the view model.
 */
package xin.banghua.jd_chat.ui

import xin.banghua.jd_chat.repository.RoomEntry
import xin.banghua.jd_chat.viewmodel.RoomViewModel

internal class JoinRoomAction(
    private val room: RoomEntry,
    private val viewModel: RoomViewModel,
    private val pendingPasswordRoomState: androidx.compose.runtime.MutableState<xin.banghua.jd_chat.repository.RoomEntry?>,
    private val passwordInputState: androidx.compose.runtime.MutableState<String>,
    private val showPasswordErrorState: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (room.hasPassword) {
            pendingPasswordRoomState.value = room
            // Clears the input and error left from an earlier prompt, so each room starts blank.
            passwordInputState.value = ""
            showPasswordErrorState.value = false
        } else {
            viewModel.verifyAndJoin(room, null)
        }
    }
}
