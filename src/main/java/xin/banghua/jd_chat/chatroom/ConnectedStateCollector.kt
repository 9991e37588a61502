/*
 * Wraps a downstream collector and passes on only CONNECTED and ERROR room states, silently
 * dropping every other value.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector

class ConnectedStateCollector(
    private val collector: FlowCollector<RoomState>
) : FlowCollector<RoomState> {
    override suspend fun emit(value: RoomState) {
        if (value == RoomState.CONNECTED || value == RoomState.ERROR) {
            collector.emit(value)
        }
    }
}
