/*
 * Mirrors statuses into the service flow while auto-moderation is enabled; STOPPED is never
 * mirrored, so the previous status remains.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector

internal object ModerationStatusCollector : FlowCollector<ModerationStatus> {
    override suspend fun emit(value: ModerationStatus) {
        if (VoiceChatForegroundService._autoModerationEnabled.value && value != ModerationStatus.STOPPED) {
            VoiceChatForegroundService._moderationStatus.value = value
        }
    }
}
