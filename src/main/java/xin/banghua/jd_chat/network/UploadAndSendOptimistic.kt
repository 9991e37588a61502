/*
 * Uploads a local file for a message already shown optimistically and publishes the outcome
 * through WebSocketManager's shared upload-progress state. A failed result or any exception sets
 * that state to Error and marks the message FAILED. On success the state becomes Success, the
 * local file is cached under its remote URL, and the caller's callback builds and sends the real
 * message.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.net.Uri

import org.openapitools.client.models.UploadResultVO

import xin.banghua.jd_chat.media.MediaCacheManager

internal suspend fun uploadAndSendOptimistic(
    uri: Uri,
    directory: String,
    messageId: String,
    context: Context,
    onBuildMessage: suspend (UploadResultVO, String) -> Unit
) {
    WebSocketManager._uploadProgress.value = UploadProgressState.Uploading(0f)
    try {
        android.util.Log.d("WebSocketManager", "开始上传文件: uri=$uri, directory=$directory, messageId=$messageId")
        val uploadResult = WebSocketManager.uploadManager.uploadSingleFile(context, uri, directory)
        // A success flag with null data still counts as failure, which is what lets the non-null
        // assertion below hold.
        if (!uploadResult.isSuccess || uploadResult.data == null) {
            val errorMsg = uploadResult.message ?: "上传失败"
            android.util.Log.e(
                "WebSocketManager",
                "上传失败: $errorMsg, messageId=$messageId"
            )
            WebSocketManager._uploadProgress.value = UploadProgressState.Error(errorMsg)
            WebSocketManager.updateMessageStatus(messageId, "FAILED", errorMsg)
            return
        }
        WebSocketManager._uploadProgress.value = UploadProgressState.Success
        val vo = uploadResult.data!!
        android.util.Log.d("WebSocketManager", "上传成功: url=${vo.url}, messageId=$messageId")
        // 将本地文件按远端 URL 写入缓存
        val remoteUrl = vo.url ?: ""
        // A missing or empty URL skips caching, but the message is still built.
        if (remoteUrl.isNotEmpty()) {
            MediaCacheManager.copyUriToCache(context, uri, remoteUrl)
        }
        // Exceptions thrown by this callback are caught below and also mark the message FAILED.
        onBuildMessage(vo, messageId)
    } catch (e: Exception) {
        val errorMsg = "上传异常: ${e.message}"
        android.util.Log.e(
            "WebSocketManager",
            "$errorMsg, messageId=$messageId",
            e
        )
        WebSocketManager._uploadProgress.value = UploadProgressState.Error(errorMsg)
        WebSocketManager.updateMessageStatus(messageId, "FAILED", errorMsg)
    }
}
