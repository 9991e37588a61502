package xin.banghua.base.ui.preview

/**
 * 会话数据类
 */
data class Conversation(
        val id: Int,
        val user: UserSimple,
        val lastMessage: String,
        val lastMessageTime: String,
        val unreadCount: Int,
        val isPinned: Boolean
)
