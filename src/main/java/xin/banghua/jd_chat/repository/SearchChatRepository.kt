/*
 * Searches locally stored chat messages by keyword, by message type, or by both, one page at a
 * time, and turns stored rows back into chat message models. A single repository instance, built
 * from the application context, holds the database's message DAO and one Gson used to decode JSON
 * columns. Keyword searches first run hand-built full-text MATCH queries joined to the message
 * table; if such a query throws, the DAO's non-FTS keyword methods are used instead, and the page
 * and count steps fall back independently. Each search returns the page's messages with a flag
 * saying whether rows remain beyond this page. It also lists stored message types, leaving out
 * those the enum marks as control messages.
 */
package xin.banghua.jd_chat.repository

import android.content.Context
import android.util.Log
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.local.ChatMessageEntity
import xin.banghua.jd_chat.network.models.Attachment
import xin.banghua.jd_chat.network.models.CallSignal
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.LocationInfo
import xin.banghua.jd_chat.network.models.MessageType

/**
 * 搜索页面专用仓库
 *
 * 提供 FTS5 全文索引搜索，自动降级到 LIKE 查询。
 */
class SearchChatRepository private constructor(private val context: Context) {

    companion object {
        private const val TAG = "SearchChatRepo"

        /** 每页加载条数 */
        const val PAGE_SIZE = 30

        /**
         * Volatile together with the second null check inside synchronized makes concurrent first
         * calls create only one instance, and lets other threads see the assigned reference.
         */
        @Volatile
        private var INSTANCE: SearchChatRepository? = null

        /**
         * Keeping applicationContext instead of the passed context stops the singleton from
         * holding on to a shorter-lived context such as an Activity.
         */
        fun getInstance(context: Context): SearchChatRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SearchChatRepository(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    private val db = ChatDatabase.getInstance(context)
    private val dao = db.messageDao()
    private val gson = Gson()

    // ========== 搜索入口 ==========

    /**
     * 统一搜索接口（支持组合搜索 + offset 分页）
     *
     * 搜索策略：
     * - 仅关键词 → FTS5 虚拟表搜索，降级 LIKE
     * - 仅类型 → 按 type 搜索
     * - 组合 → FTS5 + type 联合搜索，降级 LIKE
     *
     * @param keyword 搜索关键词（null=不限）
     * @param typeFilter 消息类型过滤（null=不限）
     * @param conversationId 限定搜索会话范围（null = 全局搜索）
     * @param offset 分页偏移
     */
    suspend fun search(
        keyword: String?,
        typeFilter: String?,
        conversationId: String? = null,
        offset: Int = 0
    ): Pair<List<ChatMessage>, Boolean> = withContext(Dispatchers.IO) {
        // Blank or whitespace-only input becomes null and counts as no filter, so a keyword of "
        // hi " becomes "hi" while "   " disables keyword search.
        val validKeyword = keyword?.trim()?.takeIf { it.isNotEmpty() }
        val validType = typeFilter?.trim()?.takeIf { it.isNotEmpty() }

        // ── 组合搜索：关键词 + 类型 ──
        if (validKeyword != null && validType != null) {
            Log.d(TAG, "FTS5组合搜索: keyword=\"$validKeyword\", type=\"$validType\", offset=$offset")
            val ftsQuery = toFtsQuery(validKeyword)

            // 构建会话过滤子句（null 时省略，避免 SQL 参数错位）
            val convClause = if (conversationId != null) "AND cm.conversationId = ?" else ""

            // 搜索：FTS5 + type联合
            val pageItems = try {
                // Arguments must follow placeholder order: MATCH query, type, the optional
                // conversationId, then LIMIT and OFFSET; the conversation clause appears in the
                // SQL only when its argument is added, so placeholders and arguments always match
                // in number.
                val args = mutableListOf<Any?>(ftsQuery, validType)
                if (conversationId != null) args += conversationId
                args += PAGE_SIZE; args += offset
                dao.searchByKeywordAndTypeFts(
                    SimpleSQLiteQuery(
                        "SELECT cm.* FROM chat_messages cm " +
                        "INNER JOIN chat_messages_fts fts ON cm.messageId = fts.messageId " +
                        "WHERE chat_messages_fts MATCH ? AND cm.type = ? $convClause " +
                        "ORDER BY cm.timestamp DESC LIMIT ? OFFSET ?",
                        args.toTypedArray()
                    )
                )
            } catch (e: Exception) {
                // The fallback receives the trimmed keyword as typed, not the FTS query string
                // with its stars and quotes.
                Log.w(TAG, "FTS5 搜索失败，降级 LIKE: ${e.message}")
                dao.searchByKeywordAndType(validKeyword, validType, conversationId, PAGE_SIZE, offset)
            }

            // COUNT
            val total = try {
                // Same arguments as the page query minus LIMIT and OFFSET, since COUNT covers
                // every match.
                val countArgs = mutableListOf<Any?>(ftsQuery, validType)
                if (conversationId != null) countArgs += conversationId
                dao.countByKeywordAndTypeFts(
                    SimpleSQLiteQuery(
                        "SELECT COUNT(*) FROM chat_messages cm " +
                        "INNER JOIN chat_messages_fts fts ON cm.messageId = fts.messageId " +
                        "WHERE chat_messages_fts MATCH ? AND cm.type = ? $convClause",
                        countArgs.toTypedArray()
                    )
                )
            } catch (e: Exception) {
                // This fallback is separate from the page fallback, so the page may come from FTS
                // while the total comes from the DAO method, or the other way round.
                dao.countByKeywordAndType(validKeyword, validType, conversationId)
            }

            val results = pageItems.map { entity -> entity.toModel() }
            // For example, offset 30 with 30 rows returned and a total of 75 gives 60 < 75, so
            // more remain; offset 60 returning 15 gives 75 < 75, so hasMore is false.
            val hasMore = offset + pageItems.size < total
            Log.d(TAG, "搜索完成: 返回 ${results.size} 条，总数 $total，hasMore=$hasMore")
            return@withContext Pair(results, hasMore)
        }

        // ── 单条件：仅关键词 ──
        if (validKeyword != null) {
            Log.d(TAG, "FTS5关键词搜索: keyword=\"$validKeyword\", offset=$offset")
            val ftsQuery = toFtsQuery(validKeyword)
            val convClause = if (conversationId != null) "AND cm.conversationId = ?" else ""

            // Mirrors the combined path above without the type placeholder, so the arguments are
            // the MATCH query, the optional conversationId, then LIMIT and OFFSET.
            val pageItems = try {
                val args = mutableListOf<Any?>(ftsQuery)
                if (conversationId != null) args += conversationId
                args += PAGE_SIZE; args += offset
                dao.searchByKeywordFts(
                    SimpleSQLiteQuery(
                        "SELECT cm.* FROM chat_messages cm " +
                        "INNER JOIN chat_messages_fts fts ON cm.messageId = fts.messageId " +
                        "WHERE chat_messages_fts MATCH ? $convClause " +
                        "ORDER BY cm.timestamp DESC LIMIT ? OFFSET ?",
                        args.toTypedArray()
                    )
                )
            } catch (e: Exception) {
                Log.w(TAG, "FTS5 搜索失败，降级 LIKE: ${e.message}")
                dao.searchByKeyword(validKeyword, conversationId, PAGE_SIZE, offset)
            }

            val total = try {
                val countArgs = mutableListOf<Any?>(ftsQuery)
                if (conversationId != null) countArgs += conversationId
                dao.countByKeywordFts(
                    SimpleSQLiteQuery(
                        "SELECT COUNT(*) FROM chat_messages cm " +
                        "INNER JOIN chat_messages_fts fts ON cm.messageId = fts.messageId " +
                        "WHERE chat_messages_fts MATCH ? $convClause",
                        countArgs.toTypedArray()
                    )
                )
            } catch (e: Exception) {
                dao.countByKeyword(validKeyword, conversationId)
            }

            val results = pageItems.map { entity -> entity.toModel() }
            val hasMore = offset + pageItems.size < total
            Log.d(TAG, "搜索完成: 返回 ${results.size} 条，总数 $total，hasMore=$hasMore")
            return@withContext Pair(results, hasMore)
        }

        // ── 单条件：仅类型 ──
        if (validType != null) {
            Log.d(TAG, "类型筛选: type=\"$validType\", convId=$conversationId, offset=$offset")
            // The type-only path has no FTS step and no try, so a DAO exception here reaches the
            // caller.
            val pageItems = dao.searchByType(validType, conversationId, PAGE_SIZE, offset)
            val total = dao.countByType(validType, conversationId)
            val results = pageItems.map { entity -> entity.toModel() }
            val hasMore = offset + pageItems.size < total
            Log.d(TAG, "搜索完成: 返回 ${results.size} 条，总数 $total，hasMore=$hasMore")
            return@withContext Pair(results, hasMore)
        }

        // ── 既无关键词也无类型：返回空 ──
        Log.d(TAG, "无筛选条件，返回空结果")
        // With neither filter no query runs, and the result is an empty page with hasMore false.
        Pair(emptyList(), false)
    }

    // ========== 可用的消息类型列表 ==========

    /**
     * 获取本地可搜索的消息类型（过滤掉控制消息）
     */
    suspend fun getAvailableMessageTypes(): List<String> = withContext(Dispatchers.IO) {
        // valueOf is case-sensitive and throws IllegalArgumentException for names the enum lacks,
        // so such types are kept and stay searchable.
        dao.getAllMessageTypes().filter { type ->
            // 过滤掉控制消息类型
            try {
                !MessageType.valueOf(type).isControlMessage()
            } catch (e: IllegalArgumentException) {
                true // 未知类型默认显示
            }
        }
    }

    // ========== 内部工具 ==========

    /** 将用户输入关键词转为FTS5前缀匹配查询（支持多词AND搜索） */
    private fun toFtsQuery(keyword: String): String {
        // Splits on whitespace and the listed ASCII and full-width punctuation, so "hello, wor"
        // yields "hello* wor*": each term is prefix-matched and FTS5 treats space-separated terms
        // as AND.
        val tokens = keyword.split(Regex("[\\s，,。.！!？?]+"))
            .filter { it.isNotBlank() }
        // 每个token加 * 实现前缀匹配，多个token空格分隔=AND逻辑
        return tokens.joinToString(" ") { token ->
            val escaped = token.replace("\"", "\"\"")
            // A token containing any of " * ( ) - : ^ is wrapped in double quotes, with inner
            // quotes doubled, and gets no star, so it matches as an exact phrase rather than a
            // prefix; a-b becomes "a-b".
            if (token.any { it in "\"*()-:^" }) "\"$escaped\"" else "$escaped*"
        }
    }

    /**
     * The JSON columns go through the parse helpers, which return an empty list or null on bad
     * input, so one corrupt row does not fail the whole search.
     */
    private fun ChatMessageEntity.toModel(): ChatMessage {
        return ChatMessage(
            messageId = messageId,
            fromUserId = fromUserId,
            toUserId = toUserId,
            content = content,
            type = type,
            timestamp = timestamp,
            status = status,
            sequence = sequence,
            attachments = parseAttachments(attachmentsJson),
            location = parseLocation(locationJson),
            callSignal = parseCallSignal(callSignalJson),
            isPinned = isPinned,
            pinnedAt = pinnedAt
        )
    }

    private fun parseAttachments(json: String?): List<Attachment> {
        return try {
            // The TypeToken keeps the List<Attachment> element type at runtime so Gson builds
            // Attachment objects; a null json makes fromJson return null, which becomes an empty
            // list.
            val type = object : TypeToken<List<Attachment>>() {}.type
            gson.fromJson(json, type) ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }

    private fun parseLocation(json: String?): LocationInfo? {
        return try {
            // Null or malformed JSON yields null instead of an exception, the same rule
            // parseCallSignal follows.
            gson.fromJson(json, LocationInfo::class.java)
        } catch (_: Exception) { null }
    }

    private fun parseCallSignal(json: String?): CallSignal? {
        return try {
            gson.fromJson(json, CallSignal::class.java)
        } catch (_: Exception) { null }
    }
}
