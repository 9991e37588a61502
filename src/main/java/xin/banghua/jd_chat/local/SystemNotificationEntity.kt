package xin.banghua.jd_chat.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 系统通知本地缓存实体
 */
@Entity(tableName = "system_notifications")
data class SystemNotificationEntity(
    @PrimaryKey
    val id: Long,
    val receiverId: Long,
    val notificationType: String,
    val notificationTypeLabel: String,
    val title: String,
    val content: String,
    val referenceType: String = "",
    val referenceId: String = "",
    val isRead: Boolean = false,
    val createdAt: String = "",
    val timeAgo: String = "",
    val localTimestamp: Long = System.currentTimeMillis()
)
