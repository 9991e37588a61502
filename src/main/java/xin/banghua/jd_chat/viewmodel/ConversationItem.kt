package xin.banghua.jd_chat.viewmodel

import xin.banghua.jd_chat.network.models.ChatMessage

data class ConversationItem(
    val partnerUserId: Long,
    val partnerNickname: String,
    val partnerAvatar: String? = null,
    val partnerEmoji: String = "👤",
    val partnerColor: String = "#B7D9FF",
    val lastMessage: ChatMessage,
    val lastMessagePreview: String,
    val formattedTime: String,
    val isPinned: Boolean = false,
    val pinnedAt: Long? = null,
    val unreadCount: Int = 0,
    val isMuted: Boolean = false,
    // 最后一条消息由本用户发出时，对方是否已读
    val isLastMessageFromMeRead: Boolean = false
)
