/*
 * Sealed, so a when over it needs only Success, whose ossUrl may be null, and Failure.
 */
package xin.banghua.jd_chat.chatroom

sealed class UploadResult {
    data class Success(val ossUrl: String?) : UploadResult()
    data class Failure(val error: String) : UploadResult()
}
