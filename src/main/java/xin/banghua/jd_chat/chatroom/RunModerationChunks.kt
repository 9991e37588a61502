/*
 * Suspends while the recorder's chunks are collected; any Exception ends the loop with a log entry
 * instead of propagating.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log

/**
 * 录音分片消费循环：从录音器中读取音频分片，
 * 并交给 [ModerationUploader] 上传。
 */
internal suspend fun runModerationChunks(
    recorder: AudioChunkRecorder,
    uploader: ModerationUploader
) {
    try {
        recorder.chunks.collect(ModerationChunkCollector(uploader))
    } catch (e: Exception) {
        Log.e("VoiceChatService", "★ 审核分片处理异常: ${e.message}", e)
    }
}
