/*
 * Sends a voice message after upload and passes the upload versions as voice formats; nothing is
 * sent without a URL or a client.
 */
package xin.banghua.jd_chat.network

import org.openapitools.client.models.UploadResultVO

/**
 * 上传完成后发送语音消息。
 */
internal suspend fun sendVoiceMessage(
    vo: UploadResultVO,
    tempId: String,
    toUserId: Long,
    voiceDuration: Double,
) {
    val voiceUrl = vo.url ?: return
    // The server duration wins; the locally recorded duration is used only when the upload reports
    // none.
    WebSocketManager.webSocketClient?.sendVoiceMessage(
        toUserId = toUserId,
        voiceUrl = voiceUrl,
        duration = vo.duration ?: voiceDuration,
        size = vo.propertySize,
        voiceFormats = vo.versions,
        messageId = tempId
    )
}
