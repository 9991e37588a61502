/*
 * Sends an image message after upload with the uploaded URL, size, dimensions and versions, using
 * the caller's temporary id as the message id.
 */
package xin.banghua.jd_chat.network

import org.openapitools.client.models.UploadResultVO

/**
 * 上传完成后发送图片消息。
 */
internal suspend fun sendImageMessage(
    vo: UploadResultVO,
    tempId: String,
    toUserId: Long,
    caption: String,
) {
    val imageUrl = vo.url ?: return
    // The thumbnail falls back from the "thumbnail" version to the "_q30" version, then to a URL
    // derived from the image URL.
    val thumbnail = vo.versions?.get("thumbnail")
        ?: vo.versions?.get("_q30")
        ?: WebSocketManager.deriveThumbnailUrl(imageUrl)
    WebSocketManager.webSocketClient?.sendImageMessage(
        toUserId = toUserId,
        imageUrl = imageUrl,
        thumbnailUrl = thumbnail,
        width = vo.width,
        height = vo.height,
        size = vo.propertySize,
        caption = caption,
        imageVersions = vo.versions,
        messageId = tempId
    )
}
