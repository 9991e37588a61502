package xin.banghua.jd_chat.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 用户信息缓存 DAO
 */
@Dao
interface UserInfoDao {

    /** 获取单个用户信息 */
    @Query("SELECT * FROM user_info WHERE userId = :userId LIMIT 1")
    suspend fun get(userId: Long): UserInfoEntity?

    /** 批量获取用户信息 */
    @Query("SELECT * FROM user_info WHERE userId IN (:userIds)")
    suspend fun getAll(userIds: List<Long>): List<UserInfoEntity>

    /** Upsert 单条用户信息 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: UserInfoEntity)

    /** Upsert 多条用户信息 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<UserInfoEntity>)

    /** 删除早于指定时间戳的缓存 */
    @Query("DELETE FROM user_info WHERE lastFetchTime < :beforeTimestamp")
    suspend fun deleteExpired(beforeTimestamp: Long)

}
