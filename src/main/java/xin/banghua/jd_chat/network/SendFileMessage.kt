/*
 * Sends a file message over the current WebSocket client after an upload, preferring the
 * server-reported name and MIME type over the caller's values.
 */
package xin.banghua.jd_chat.network

import org.openapitools.client.models.UploadResultVO

/**
 * 上传完成后发送文件消息。
 */
internal suspend fun sendFileMessage(
    vo: UploadResultVO,
    tempId: String,
    toUserId: Long,
    originalName: String,
    mimeType: String,
) {
    // Without an uploaded URL, or with a null client, nothing is sent.
    val fileUrl = vo.url ?: return
    WebSocketManager.webSocketClient?.sendFileMessage(
        toUserId = toUserId,
        fileUrl = fileUrl,
        fileName = vo.originalName ?: originalName,
        size = vo.propertySize ?: 0L,
        mimeType = vo.mimeType ?: mimeType,
        messageId = tempId
    )
}
