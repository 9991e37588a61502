/*
 * Reports one chunk's upload outcome by chunkId, with optional ossUrl and error text.
 */
package xin.banghua.jd_chat.chatroom

data class UploadEvent(
    val chunkId: Int,
    val success: Boolean,
    val ossUrl: String? = null,
    val error: String? = null
)
