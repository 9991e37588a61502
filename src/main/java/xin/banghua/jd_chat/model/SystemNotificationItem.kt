package xin.banghua.jd_chat.model

/**
 * 系统通知消息项。
 */
data class SystemNotificationItem(
    val id: String,
    val notificationType: String,
    val notificationTypeLabel: String,
    val title: String,
    val content: String,
    val referenceType: String? = null,
    val referenceId: String? = null,
    val isRead: Boolean = false,
    val createdAt: String,
    /** 相对时间文本 */
    val timeAgo: String
)
