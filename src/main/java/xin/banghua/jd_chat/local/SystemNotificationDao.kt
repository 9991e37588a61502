package xin.banghua.jd_chat.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * 系统通知 DAO
 */
@Dao
interface SystemNotificationDao {

    /** 按时间倒序观察所有系统通知 */
    @Query("SELECT * FROM system_notifications ORDER BY localTimestamp DESC")
    fun observeAll(): Flow<List<SystemNotificationEntity>>

    /** 插入单条系统通知（OnConflict REPLACE 防重） */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notification: SystemNotificationEntity)

    /** 获取全部未读数量 */
    @Query("SELECT COUNT(*) FROM system_notifications WHERE isRead = 0")
    suspend fun getUnreadCount(): Int

    /** 获取全部通知数量 */
    @Query("SELECT COUNT(*) FROM system_notifications")
    suspend fun getCount(): Int

    /** 标记指定通知已读 */
    @Query("UPDATE system_notifications SET isRead = 1 WHERE id = :id")
    suspend fun markAsRead(id: Long)

    /** 标记所有通知已读 */
    @Query("UPDATE system_notifications SET isRead = 1 WHERE isRead = 0")
    suspend fun markAllAsRead()
}
