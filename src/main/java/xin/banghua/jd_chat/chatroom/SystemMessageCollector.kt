/*
 * Turns unseen SYSTEM messages addressed to the current user into error events when their content
 * matches the listed keywords; the shared processedIds set stops a message being handled again in
 * later emissions.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector
import xin.banghua.jd_chat.network.models.ChatMessage

internal class SystemMessageCollector(
    private val service: VoiceChatForegroundService,
    private val processedIds: MutableSet<String>
) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(messages: List<ChatMessage>) {
        // A zero user id skips the whole batch without recording any ids, so those messages stay
        // eligible later.
        if (service.currentUserId == 0L) return
        for (msg in messages.filter {
            it.type == "SYSTEM" &&
            it.toUserId == service.currentUserId &&
            !processedIds.contains(it.messageId)
        }) {
            // The id is recorded before the content check, so messages that match no keyword are
            // never rechecked either.
            processedIds.add(msg.messageId)
            val content = msg.content ?: ""
            when {
                content.contains("禁言") || content.contains("无法发送") -> {
                    VoiceChatForegroundService._errorEvent.value = content.replace("\u26a0\ufe0f ", "") // strip warning prefix
                }
                content.contains("封禁") -> {
                    VoiceChatForegroundService._errorEvent.value = content.replace("\u26a0\ufe0f ", "")
                }
            }
        }
    }
}
