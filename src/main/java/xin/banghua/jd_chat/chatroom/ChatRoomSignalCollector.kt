/*
 * Forwards each collected chat message to the service's handleChatRoomSignal, suspending the flow
 * until the handler returns.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector

import xin.banghua.jd_chat.network.models.ChatMessage

internal class ChatRoomSignalCollector(
    private val service: VoiceChatForegroundService
) : FlowCollector<ChatMessage> {
    override suspend fun emit(value: ChatMessage) { service.handleChatRoomSignal(value) }
}
