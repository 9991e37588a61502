/*
 * Room data-access interface for the chat_messages table, covering writes, a live conversation
 * stream, cursor paging, trimming, search, pin queries and read marking. Most reads are scoped by
 * conversationId. The timeline queries share one ordering: timestamp, then sequence, then
 * messageId. The oldest-row cursor and the trim subquery use that same ordering, so the row they
 * treat as oldest or newest is the one the list shows at that end. Each search query has a count
 * query with the same WHERE clause, so a result page and its total stay consistent.
 */
package xin.banghua.jd_chat.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {

    /**
     * REPLACE deletes any row whose key conflicts and writes the new one, so re-inserting a
     * message overwrites it in full.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: ChatMessageEntity)

    @Update
    suspend fun update(message: ChatMessageEntity)

    /**
     * Room re-emits the whole ordered list whenever chat_messages changes, oldest message first.
     */
    @Query("SELECT * FROM chat_messages WHERE conversationId = :convId ORDER BY timestamp ASC, sequence ASC, messageId ASC")
    fun observeConversation(convId: String): Flow<List<ChatMessageEntity>>

    /** 会话历史分页查询 */
    @Query(
        """
        SELECT * FROM chat_messages
        WHERE conversationId = :convId
          AND (
               timestamp < :before
               OR (timestamp = :before AND sequence < 2147483647)
          )
        ORDER BY timestamp DESC, sequence DESC
        LIMIT :limit
        """
    )
    /**
     * Returns up to limit rows at or before the cursor, newest first; with before=1000 and
     * limit=20 it yields the 20 latest rows whose timestamp is at most 1000, including rows at
     * 1000 whose sequence is below Int.MAX_VALUE.
     */
    suspend fun getHistory(
        convId: String,
        before: Long,
        limit: Int
    ): List<ChatMessageEntity>

    /**
     * 用户视角已读：fromUserId=对方, toUserId=当前用户
     */
    @Query("UPDATE chat_messages SET status='READ' WHERE fromUserId = :fromUserId AND toUserId = :toUserId AND status != 'READ'")
    suspend fun markReadForPair(fromUserId: Long, toUserId: Long): Int

    /**
     * Same ordering as observeConversation, returned once instead of as a stream.
     */
    @Query("""
        SELECT * FROM chat_messages 
        WHERE conversationId = :convId 
        ORDER BY timestamp ASC, sequence ASC, messageId ASC
    """)
    suspend fun getAllByConversation(convId: String): List<ChatMessageEntity>

    @Query("SELECT COUNT(*) FROM chat_messages WHERE conversationId = :convId")
    suspend fun count(convId: String): Int

    // 获取最旧时间戳
    @Query("SELECT MIN(timestamp) FROM chat_messages WHERE conversationId = :convId")
    suspend fun getOldestTimestamp(convId: String): Long

    /**
     * 当前时间线最旧消息（与分页排序一致）。
     */
    @Query(
        """
        SELECT sequence AS sequence, timestamp AS timestamp FROM chat_messages
        WHERE conversationId = :convId
        ORDER BY timestamp ASC, sequence ASC, messageId ASC
        LIMIT 1
        """
    )
    /**
     * The column aliases match OldestCursor's fields; the result is null when the conversation has
     * no rows.
     */
    suspend fun getOldestCursor(convId: String): OldestCursor?

    // 更新消息内容
    @Query("UPDATE chat_messages SET content = :content WHERE messageId = :messageId")
    suspend fun updateContent(messageId: String, content: String)

    /**
     * Removes every message of one conversation in a single statement.
     */
    @Query("DELETE FROM chat_messages WHERE conversationId = :convId")
    suspend fun deleteByConversation(convId: String)

    /** 仅保留会话中最近的 keepCount 条消息 */
    @Query(
        """
        DELETE FROM chat_messages
        WHERE conversationId = :convId
          AND messageId NOT IN (
              SELECT messageId FROM chat_messages
              WHERE conversationId = :convId
              ORDER BY timestamp DESC, sequence DESC, messageId DESC
              LIMIT :keepCount
          )
        """
    )
    /**
     * The subquery picks the newest keepCount ids and everything else is deleted: 80 rows with
     * keepCount 50 loses the 30 oldest. keepCount 0 makes the subquery empty and deletes all rows,
     * while a negative LIMIT means no limit in SQLite and deletes nothing.
     */
    suspend fun trimMessages(convId: String, keepCount: Int)

    /** 根据关键词搜索消息（仅指定会话） */
    @Query("""
        SELECT * FROM chat_messages 
        WHERE conversationId = :convId AND type = 'TEXT' AND content LIKE :keyword
        ORDER BY timestamp DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * keyword goes into LIKE unchanged, so the caller adds wildcards such as "%hi%". Paging is by
     * OFFSET: page 3 with size 20 uses offset 40.
     */
    suspend fun searchByKeyword(
        keyword: String,
        convId: String?,
        limit: Int,
        offset: Int
    ): List<ChatMessageEntity>
    
    // 统计关键词匹配数量
    @Query("""
        SELECT COUNT(*) FROM chat_messages 
        WHERE conversationId = :convId AND type = 'TEXT' AND content LIKE :keyword
    """)
    /**
     * Uses the same filter as searchByKeyword and gives the total for its pages.
     */
    suspend fun countByKeyword(keyword: String, convId: String?): Int

    /** FTS 关键词搜索，查询由调用方构造 */
    @RawQuery
    suspend fun countByKeywordFts(query: SupportSQLiteQuery): Int

    /**
     * Room maps the caller-built result to ChatMessageEntity by column name, so the query has to
     * select the entity's columns.
     */
    @RawQuery
    suspend fun searchByKeywordFts(query: SupportSQLiteQuery): List<ChatMessageEntity>

    /** 根据关键词搜索消息（按消息类型搜索） */
    @Query("""
        SELECT * FROM chat_messages 
        WHERE conversationId = :convId AND type = :type AND content LIKE :keyword
        ORDER BY timestamp DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * Like searchByKeyword, but the message type is passed in instead of fixed to TEXT.
     */
    suspend fun searchByKeywordAndType(
        keyword: String,
        type: String,
        convId: String?,
        limit: Int,
        offset: Int
    ): List<ChatMessageEntity>
    
    /**
     * Gives the total for searchByKeywordAndType under the same filter.
     */
    @Query("""
        SELECT COUNT(*) FROM chat_messages 
        WHERE conversationId = :convId AND type = :type AND content LIKE :keyword
    """)
    suspend fun countByKeywordAndType(keyword: String, type: String, convId: String?): Int

    /**
     * FTS 关键词 + 类型搜索，查询由调用方构造
     */
    @RawQuery
    suspend fun countByKeywordAndTypeFts(query: SupportSQLiteQuery): Int

    @RawQuery
    suspend fun searchByKeywordAndTypeFts(query: SupportSQLiteQuery): List<ChatMessageEntity>

    // 统计类型匹配数量
    @Query("""
        SELECT COUNT(*) FROM chat_messages 
        WHERE conversationId = :convId AND type = :type
    """)
    /**
     * Gives the total for searchByType.
     */
    suspend fun countByType(type: String, convId: String?): Int

    /** 根据类型搜索消息 */
    @Query("""
        SELECT * FROM chat_messages 
        WHERE conversationId = :convId AND type = :type
        ORDER BY timestamp DESC
        LIMIT :limit OFFSET :offset
    """)
    /**
     * Filters by type only, with no content match, newest first and paged by OFFSET.
     */
    suspend fun searchByType(
        type: String,
        convId: String?,
        limit: Int,
        offset: Int
    ): List<ChatMessageEntity>

    /**
     * Deletes at most the rows carrying this messageId.
     */
    @Query("DELETE FROM chat_messages WHERE messageId = :messageId")
    suspend fun deleteByMessageId(messageId: String)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM chat_messages WHERE messageId = :id LIMIT 1")
    suspend fun getById(id: String): ChatMessageEntity?

    @Query("SELECT * FROM chat_messages WHERE messageId IN (:ids)")
    suspend fun getByIds(ids: List<String>): List<ChatMessageEntity>

    // 获取所有不同的消息类型
    @Query("SELECT DISTINCT type FROM chat_messages")
    suspend fun getAllMessageTypes(): List<String>

    // 获取所有会话ID
    @Query("SELECT DISTINCT conversationId FROM chat_messages WHERE conversationId IS NOT NULL")
    suspend fun getAllConversationIds(): List<String>

    /** 每个会话的最新一条消息 */
    @Query("""
        SELECT * FROM chat_messages 
        GROUP BY conversationId
        HAVING timestamp = MAX(timestamp)
    """)
    /**
     * Grouping by conversationId yields at most one row per conversation.
     */
    suspend fun getLatestMessagesPerConversation(): List<ChatMessageEntity>
    
    /**
     * 获取所有置顶会话的基本信息（包含最新消息预览）
     */
    @Query("""
        SELECT m.messageId, m.conversationId, m.fromUserId, m.toUserId,
               m.content, m.type, m.timestamp, m.sequence,
               m.fromUserNickname, m.fromUserAvatar, m.isPinned, m.pinnedAt
        FROM chat_messages m
        INNER JOIN (
            SELECT conversationId, MAX(
                CASE WHEN timestamp < 2000000000000 THEN timestamp * 1000 ELSE timestamp END
            ) AS maxTs
            FROM chat_messages
            WHERE isPinned = 1
            GROUP BY conversationId
        ) t ON m.conversationId = t.conversationId
            AND (CASE WHEN m.timestamp < 2000000000000 THEN m.timestamp * 1000 ELSE m.timestamp END) = t.maxTs
        WHERE m.isPinned = 1
        ORDER BY m.pinnedAt DESC
    """)
    /**
     * Before comparing, timestamps below 2000000000000 are multiplied by 1000 and larger ones are
     * kept: 5 becomes 5000, 2500000000000 stays. Each pinned conversation joins to the rows that
     * match its highest normalized timestamp, so a tie returns more than one row. Ordering by
     * pinnedAt DESC puts null pinnedAt last.
     */
    suspend fun getPinnedConversations(): List<PinnedConversationInfo>
    
    /**
     * 将两个用户之间所有会话消息的 isPinned 批量清零
     */
    @Query("""
        UPDATE chat_messages 
        SET isPinned = 0 
        WHERE (fromUserId = :userId AND toUserId = :partnerId)
           OR (fromUserId = :partnerId AND toUserId = :userId)
    """)
    /**
     * Matches both directions of the pair; pinnedAt is left unchanged.
     */
    suspend fun clearPinStatusForPair(userId: Long, partnerId: Long)
}
