/*
 * Picks between an empty placeholder and a list of room cards, and runs inside a BoxScope so it
 * can sit in a pull-to-refresh container. Only the rooms and loading states decide which branch
 * appears. The joining, pending-password, password-input and error states are not read here; they
 * go to each room item, so the items and the password text share the same objects. An empty list
 * while loading still takes the list branch, which gives an empty LazyColumn under the refresh
 * indicator.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.repository.RoomEntry
import xin.banghua.jd_chat.viewmodel.RoomViewModel

@Composable
fun BoxScope.RoomListScreenPullToRefreshContent(
    rooms: State<List<RoomEntry>>,
    joiningRoomId: State<String?>,
    viewModel: RoomViewModel,
    loading: State<Boolean>,
    pendingPasswordRoom: MutableState<RoomEntry?>,
    passwordInput: MutableState<String>,
    showPasswordError: MutableState<Boolean>
) {
    // The empty state is only shown once loading has finished; it stays scrollable so pull-to-refresh still works.
    if (rooms.value.isEmpty() && !loading.value) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The icon has no content description, so accessibility services skip it and the two
            // texts below carry the message.
            Icon(Icons.Default.Mic, contentDescription = null, modifier = Modifier.size(64.dp), tint = JHTheme.Colors.textDisabled)
            Spacer(Modifier.height(16.dp))
            Text("暂无开播的直播间", color = JHTheme.Colors.textSecondary, fontSize = 15.sp)
            Spacer(Modifier.height(8.dp))
            Text("下拉刷新，或点击右上角创建", color = JHTheme.Colors.textDisabled, fontSize = 13.sp)
        }
    } else {
        // The 12dp content padding and the 12dp spacing give the same gap at the list edges and
        // between neighbouring cards.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys are room ids, so they must be unique, because Compose rejects duplicate keys,
            // and they let items keep their state when rooms reorder. The index comes from
            // indexOf, which finds the first equal entry: the third room gets 2.
            items(rooms.value, key = { it.roomId }) { room ->
                RoomListScreenRoomItem(rooms.value, viewModel, joiningRoomId, pendingPasswordRoom, passwordInput, showPasswordError, rooms.value.indexOf(room))
            }
        }
    }
}
