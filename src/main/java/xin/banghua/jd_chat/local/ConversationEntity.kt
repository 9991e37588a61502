/*
 * Room entity for the conversations table: one row per owner and partner pair, holding a copy of
 * the latest message's content, type, time, id, sender, status and sequence, plus per-owner
 * unread, pin, mute and draft state.
 */
package xin.banghua.jd_chat.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index lets each owner hold at most one row per partner, so a second insert for the
 * same pair conflicts.
 */
@Entity(
    tableName = "conversations",
    indices = [
        Index(value = ["ownerUserId", "partnerUserId"], unique = true),
    ]
)
data class ConversationEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    /** 会话所属的当前用户 ID */
    val ownerUserId: Long,
    val partnerUserId: Long,
    val partnerNickname: String,
    val partnerAvatar: String? = null,
    val lastMessageContent: String,
    /** 最后一条消息的类型 */
    val lastMessageType: String,
    val lastMessageTimestamp: Long,
    val lastMessageId: String,
    /** 最后一条消息的发送者 ID */
    val lastMessageFromUserId: Long = 0L,
    val lastMessageStatus: String = "SENT",
    /** 最后一条消息的 sequence */
    val lastMessageSequence: Int = 0,
    val unreadCount: Int = 0,
    val isPinned: Boolean = false,
    val pinnedAt: Long? = null,
    val isMuted: Boolean = false,
    val draft: String? = null,
)
