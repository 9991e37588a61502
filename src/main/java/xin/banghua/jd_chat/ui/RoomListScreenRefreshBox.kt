/*
 * Wraps the room list content in a Material 3 pull-to-refresh container that fills the screen and
 * applies the padding it is given.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import xin.banghua.jd_chat.repository.RoomEntry
import xin.banghua.jd_chat.viewmodel.RoomViewModel

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun RoomListScreenRefreshBox(
    viewModel: RoomViewModel,
    loading: State<Boolean>,
    rooms: State<List<RoomEntry>>,
    joiningRoomId: State<String?>,
    pendingPasswordRoom: MutableState<RoomEntry?>,
    passwordInput: MutableState<String>,
    showPasswordError: MutableState<Boolean>,
    padding: PaddingValues
) {
    // The indicator follows loading, so it stays visible until the view model reports loading as
    // false; a pull only calls refresh and changes no state here.
    PullToRefreshBox(
        isRefreshing = loading.value,
        onRefresh = { viewModel.refresh() },
        modifier = Modifier.fillMaxSize().padding(padding)
    ) {
        RoomListScreenPullToRefreshContent(rooms, joiningRoomId, viewModel, loading, pendingPasswordRoom, passwordInput, showPasswordError)
    }
}
