/*
 * Stores the conversation list, with every query filtering on ownerUserId, so the lists of several
 * owners can sit in one table. Whole entities go in through upsert, update and delete. The
 * targeted UPDATE queries change single columns, such as unread count, pin, mute or last-message
 * status, without loading the row. observeAll's Flow re-emits whenever Room sees the table change.
 */
package xin.banghua.jd_chat.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * 会话列表 DAO。每个 (ownerUserId, partnerUserId) 一行。
 */
@Dao
interface ConversationDao {

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so every column, counters
     * included, takes the passed entity's value; the same holds for upsertAll.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(conversation: ConversationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(conversations: List<ConversationEntity>)

    @Delete
    suspend fun delete(conversation: ConversationEntity)

    @Update
    suspend fun update(conversation: ConversationEntity)

    /**
     * Pinned rows come first, newest pin first; then higher lastMessageSequence, with NULL counted
     * as 0; then newer timestamp. E.g. an unpinned row with sequence 5 sorts above one with a NULL
     * sequence even if the latter is newer.
     */
    @Query("""
        SELECT * FROM conversations
        WHERE ownerUserId = :ownerUserId
        ORDER BY isPinned DESC, pinnedAt DESC, COALESCE(lastMessageSequence, 0) DESC, lastMessageTimestamp DESC
    """)
    suspend fun getAll(ownerUserId: Long): List<ConversationEntity>

    @Query("""
        SELECT * FROM conversations
        WHERE ownerUserId = :ownerUserId
        ORDER BY isPinned DESC, pinnedAt DESC, COALESCE(lastMessageSequence, 0) DESC, lastMessageTimestamp DESC
    """)
    fun observeAll(ownerUserId: Long): Flow<List<ConversationEntity>>

    @Query("SELECT * FROM conversations WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId LIMIT 1")
    suspend fun getByPartnerUserId(ownerUserId: Long, partnerUserId: Long): ConversationEntity?

    @Query("SELECT COUNT(*) FROM conversations WHERE ownerUserId = :ownerUserId")
    suspend fun count(ownerUserId: Long): Int

    /**
     * SUM over no matching rows yields NULL; COALESCE turns that into 0 for the non-null Int.
     */
    @Query("SELECT COALESCE(SUM(unreadCount), 0) FROM conversations WHERE ownerUserId = :ownerUserId")
    suspend fun getTotalUnreadCount(ownerUserId: Long): Int

    @Query("DELETE FROM conversations WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun deleteByPartnerUserId(ownerUserId: Long, partnerUserId: Long)

    @Query("UPDATE conversations SET unreadCount = 0 WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun clearUnread(ownerUserId: Long, partnerUserId: Long)

    @Query("UPDATE conversations SET unreadCount = 0 WHERE ownerUserId = :ownerUserId")
    suspend fun clearAllUnread(ownerUserId: Long)

    /**
     * Only touches an existing row; with no row for the pair nothing is counted, so the
     * conversation must be upserted first.
     */
    @Query("UPDATE conversations SET unreadCount = unreadCount + 1 WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun incrementUnread(ownerUserId: Long, partnerUserId: Long)

    @Query("UPDATE conversations SET isPinned = 1, pinnedAt = :pinnedAt WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun pinConversation(ownerUserId: Long, partnerUserId: Long, pinnedAt: Long)

    @Query("UPDATE conversations SET isPinned = 0, pinnedAt = NULL WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun unpinConversation(ownerUserId: Long, partnerUserId: Long)

    @Query("UPDATE conversations SET isMuted = 1 WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun muteConversation(ownerUserId: Long, partnerUserId: Long)

    @Query("UPDATE conversations SET isMuted = 0 WHERE ownerUserId = :ownerUserId AND partnerUserId = :partnerUserId")
    suspend fun unmuteConversation(ownerUserId: Long, partnerUserId: Long)

    /** senderId 的会话中，对方 readerId 已读 senderId 发出的最后一条消息 */
    @Query("""
        UPDATE conversations
        SET lastMessageStatus = 'READ'
        WHERE ownerUserId = :senderId
          AND partnerUserId = :readerId
          AND lastMessageFromUserId = :senderId
    """)
    /**
     * Returns the number of rows changed: 0 when the sender has no row for the reader, or when
     * that row's last message came from someone else.
     */
    suspend fun markLastMessageRead(senderId: Long, readerId: Long): Int
}
