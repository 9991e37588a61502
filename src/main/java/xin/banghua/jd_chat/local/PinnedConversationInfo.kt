package xin.banghua.jd_chat.local

/** 置顶会话元信息 */
data class PinnedConversationInfo(
    val conversationId: String,
    val isPinned: Boolean,
    val pinnedAt: Long?
)
