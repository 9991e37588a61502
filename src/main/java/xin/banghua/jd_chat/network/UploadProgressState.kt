/*
 * Four upload states; Uploading carries a progress value and Error a message.
 */
package xin.banghua.jd_chat.network

/** 媒体上传进度 */
sealed class UploadProgressState {
    object Idle : UploadProgressState()
    data class Uploading(val progress: Float) : UploadProgressState()
    object Success : UploadProgressState()
    data class Error(val message: String) : UploadProgressState()
}
