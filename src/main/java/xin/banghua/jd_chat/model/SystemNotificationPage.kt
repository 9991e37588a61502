package xin.banghua.jd_chat.model

/**
 * 系统通知分页结果。
 */
data class SystemNotificationPage(
    val content: List<SystemNotificationItem>,
    val totalElements: Long,
    val totalPages: Int,
    val currentPage: Int,
    val pageSize: Int,
    val hasMore: Boolean
)
