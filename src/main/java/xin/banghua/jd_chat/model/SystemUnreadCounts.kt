package xin.banghua.jd_chat.model

/**
 * 系统通知未读计数（本地 Room 统计）。
 */
data class SystemUnreadCounts(
    val total: Long = 0
)
