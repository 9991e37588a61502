/*
 * Maps one cached message to a row of chat_messages, carrying the sender's nickname, avatar, emoji
 * and color alongside the message fields.
 */
package xin.banghua.jd_chat.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 本地缓存的单聊消息。附件、位置、通话信令、语音格式和引用以 JSON 文本存放。
 */
@Entity(
    tableName = "chat_messages",
    indices = [
        Index(value = ["conversationId", "timestamp"]),
        Index(value = ["messageId"], unique = true),
    ]
)
/**
 * messageId is the primary key; the (conversationId, timestamp) index fits per-conversation,
 * time-ordered queries. Nested data is stored as JSON text that callers serialize and parse
 * themselves.
 */
data class ChatMessageEntity(
    @PrimaryKey
    val messageId: String,
    val fromUserId: Long,
    val toUserId: Long,
    val roomId: String? = null,
    val content: String,
    val type: String,
    val timestamp: Long,
    val status: String,
    val sequence: Int,
    val attachmentsJson: String,
    val locationJson: String,
    val callSignalJson: String,
    val voiceFormatsJson: String = "{}",
    val quoteJson: String,
    val conversationId: String,
    val isPinned: Boolean,
    val pinnedAt: Long?,
    val fromUserNickname: String,
    val fromUserAvatar: String?,
    val fromUserEmoji: String,
    val fromUserColor: String,
)
