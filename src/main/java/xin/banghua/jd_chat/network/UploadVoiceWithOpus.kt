/*
 * Uploads a recorded voice note in two encodings, Opus and AAC, then sends one voice message over
 * the WebSocket client. Opus is preferred as the main URL, with the AAC URL and the other AAC
 * versions attached as alternate formats. If Opus yields no URL, the AAC upload is sent on its
 * own. If neither yields a URL, the message is marked FAILED. Both uploads run one after the
 * other, even when Opus succeeds.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.net.Uri

internal suspend fun uploadVoiceWithOpus(
    opusUri: Uri,
    messageId: String,
    context: Context,
    aacUri: Uri,
    toUserId: Long,
    duration: Double
) {
    try {
        android.util.Log.d("WebSocketManager", "上传 Opus 文件: $opusUri, messageId=$messageId")
        // A null result or a blank URL does not stop the flow; it only picks the branch below.
        val opusResult = WebSocketManager.uploadFileSync(context, opusUri, "chat/voice")
        val opusUrl = opusResult?.url

        if (opusUrl.isNullOrBlank()) {
            android.util.Log.w(
                "WebSocketManager",
                "Opus 上传失败（opusResult=${opusResult != null}, url=$opusUrl），回退到 AAC"
            )
        } else {
            android.util.Log.d("WebSocketManager", "Opus 上传成功: $opusUrl")
        }

        android.util.Log.d("WebSocketManager", "上传 AAC 文件: $aacUri")
        val aacResult = WebSocketManager.uploadFileSync(context, aacUri, "chat/voice")
        val aacUrl = aacResult?.url

        if (!opusUrl.isNullOrBlank()) {
            // The map always holds an aac key, set to an empty string when the AAC upload gave no
            // URL.
            val versions = mutableMapOf("aac" to (aacUrl ?: ""))
            // Skips the original and opus keys; for example, AAC versions {original, opus, mp3}
            // add only mp3.
            aacResult?.versions?.forEach { (key, url) ->
                if (key != "original" && key != "opus") {
                    versions[key] = url
                }
            }

            // If webSocketClient is null, nothing is sent and the message status is left as it
            // was.
            WebSocketManager.webSocketClient?.sendVoiceMessage(
                toUserId = toUserId,
                voiceUrl = opusUrl,
                duration = duration,
                size = opusResult?.propertySize ?: 0L,
                voiceFormats = versions,
                mimeType = "audio/opus",
                messageId = messageId
            )
            android.util.Log.d(
                "WebSocketManager",
                "语音消息已发送: 主格式=Opus, opus=$opusUrl, aac=$aacUrl, messageId=$messageId"
            )
        } else if (!aacUrl.isNullOrBlank()) {
            // In the fallback, the AAC result's versions map is passed unchanged and may be null.
            WebSocketManager.webSocketClient?.sendVoiceMessage(
                toUserId = toUserId,
                voiceUrl = aacUrl,
                duration = duration,
                size = aacResult?.propertySize ?: 0L,
                voiceFormats = aacResult?.versions,
                mimeType = "audio/aac",
                messageId = messageId
            )
            android.util.Log.d(
                "WebSocketManager",
                "语音消息已发送: 主格式=AAC（Opus 上传失败）, aac=$aacUrl, messageId=$messageId"
            )
        } else {
            android.util.Log.e("WebSocketManager", "语音上传失败, messageId=$messageId")
            WebSocketManager.updateMessageStatus(messageId, "FAILED", "语音上传失败")
        }
    } catch (e: Exception) {
        val errorMsg = "语音上传异常: ${e.message}"
        android.util.Log.e("WebSocketManager", "$errorMsg, messageId=$messageId", e)
        // This catches exceptions from either upload or from the send call.
        WebSocketManager.updateMessageStatus(messageId, "FAILED", errorMsg)
    }
}
