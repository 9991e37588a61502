/*
 * Room row in user_info keyed by userId; avatar may be null, lastFetchTime is a Long.
 */
package xin.banghua.jd_chat.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_info")
data class UserInfoEntity(
    @PrimaryKey val userId: Long,
    val nickname: String,
    val avatar: String?,
    val lastFetchTime: Long
)
