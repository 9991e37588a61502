/*
 * Sends a video message after upload with the server's URL, duration, dimensions and size, using
 * the temporary id as the message id; nothing is sent without a URL or a client.
 */
package xin.banghua.jd_chat.network

import org.openapitools.client.models.UploadResultVO

/**
 * 上传完成后发送视频消息。
 */
internal suspend fun sendVideoMessage(
    vo: UploadResultVO,
    tempId: String,
    toUserId: Long,
    caption: String,
) {
    val videoUrl = vo.url ?: return
    // Unlike images, there is no "_q30" fallback; a missing thumbnail goes straight to a derived
    // URL.
    val videoThumbnail = vo.versions?.get("thumbnail")
        ?: WebSocketManager.deriveThumbnailUrl(videoUrl)
    WebSocketManager.webSocketClient?.sendVideoMessage(
        toUserId = toUserId,
        videoUrl = videoUrl,
        thumbnailUrl = videoThumbnail,
        duration = vo.duration,
        width = vo.width,
        height = vo.height,
        size = vo.propertySize,
        caption = caption,
        messageId = tempId
    )
}
