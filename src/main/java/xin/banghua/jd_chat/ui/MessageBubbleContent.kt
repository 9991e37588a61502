/*
 * Picks the composable that draws a message body from msgType. Each branch receives only the flags
 * and callbacks that its type uses. All values are fixed at construction, so Content just runs one
 * dispatch over them.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.MessageType

/**
 * Captures the `when (msgType) { ... }` dispatch inside MessageBubble, which
 * renders the message body with the content composable for its type.
 */
internal class MessageBubbleContent(
    private val msgType: MessageType,
    private val message: ChatMessage,
    private val onImageClick: (String) -> Unit,
    private val isUploading: Boolean,
    private val isFailed: Boolean,
    private val onRetry: () -> Unit,
    private val onLongClick: () -> Unit,
    private val onVideoClick: (String) -> Unit,
    private val contentColor: Color,
    private val isMe: Boolean,
    private val onVoiceCached: (String) -> Unit,
    private val onPardonClick: () -> Unit,
    private val pardonedSystemMessageIds: Set<String>,
    private val onOffended: (Long) -> Unit,
    private val onNotOffended: (Long) -> Unit,
    private val onViolationSeen: (Long) -> Unit,
    private val respondedOffenseReviewIds: Set<String>,
) {
    @Composable
    fun Content() {
        // The branch follows the msgType argument, not any field read from message. Any type
        // outside the eight listed, including any added later, falls to TextMessageContent. Only
        // that fallback and the location branch take no callbacks.
        when (msgType) {
            MessageType.IMAGE -> ImageMessageContent(message, onImageClick, isUploading, isFailed, onRetry, onLongClick)
            MessageType.VIDEO -> VideoMessageContent(message, onVideoClick, isUploading, isFailed, onRetry, onLongClick)
            MessageType.VOICE -> VoiceMessageContent(message, contentColor, isMe, onVoiceCached, isFailed, onRetry, onLongClick)
            MessageType.FILE -> FileMessageContent(message, contentColor, isUploading, isFailed, onRetry)
            MessageType.LOCATION -> LocationMessageContent(message, contentColor)
            // Stickers reuse onImageClick, so a tap on a sticker reaches the same handler as a tap
            // on an image.
            MessageType.STICKER -> StickerMessageContent(message, onImageClick)
            MessageType.SYSTEM -> SystemMessageContent(message, onPardonClick, pardonedSystemMessageIds)
            MessageType.OFFENSE_REVIEW -> OffenseReviewContent(message, onOffended, onNotOffended, onViolationSeen, respondedOffenseReviewIds)
            else -> TextMessageContent(message, contentColor)
        }
    }
}
