/*
 * Holds one chat entry's text, type, sender side, time and status.
 */
package xin.banghua.base.ui.preview

data class ChatMessage(
    val id: Int,
    val content: String,
    val type: MessageType,
    val isSentByMe: Boolean,
    val time: String,
    val status: MessageStatus
)
