/*
 * Uploads each recorded audio chunk, checking the auto-moderation flag per chunk and dropping
 * chunks while it is off.
 */
package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.flow.FlowCollector

internal class ModerationChunkCollector(
    private val uploader: ModerationUploader
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        if (!VoiceChatForegroundService._autoModerationEnabled.value) return
        uploader.upload(value)
    }
}
