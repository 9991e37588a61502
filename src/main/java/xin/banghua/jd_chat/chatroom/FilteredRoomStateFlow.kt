/*
 * Makes a source room-state flow look like one that emits only CONNECTED and ERROR, filtering each
 * time it is collected.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredRoomStateFlow(private val sourceFlow: Flow<RoomState>) : Flow<RoomState> {
    override suspend fun collect(collector: FlowCollector<RoomState>) {
        sourceFlow.collect(ConnectedStateCollector(collector))
    }
}
