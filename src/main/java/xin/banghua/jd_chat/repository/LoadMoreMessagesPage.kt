package xin.banghua.jd_chat.repository

import android.util.Log
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.repository.ChatRepository.Companion.PAGE_SIZE
import xin.banghua.jd_chat.network.models.ChatMessage

/**
 * 游标下拉加载更多消息
 *
 * 从本地 DB 获取最旧消息的游标（sequence + timestamp），向后端请求更早的一页消息。
 * 若 sequence 游标拉取失败，自动回退到 timestamp 游标。
 *
 * @return Pair<newMessages, hasMore> - 新加载的消息列表及是否还有更多
 */
internal suspend fun ChatRepository.loadMoreMessagesPage(currentUserId: Long, partnerUserId: Long): Pair<List<ChatMessage>, Boolean> {
    val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
    val oldestCursor = dao.getOldestCursor(convId)
    // No local message means no cursor, so no request is made.
    if (oldestCursor == null) {
        Log.d("ChatRepository", "本地无消息，无法上翻")
        return Pair(emptyList(), false)
    }
    Log.d("ChatRepository", "拉取更早消息: convId=$convId, cursorSeq=${oldestCursor.sequence}, cursorTs=${oldestCursor.timestamp}")
    // fetch 21 条用于精确 hasMore 判断
    val fetchSize = PAGE_SIZE + 1
    
    // 尝试用 sequence 游标拉取（精确），失败则回退到 timestamp
    val rawMessages = try {
        // Any exception here, including from getHistoryApi or conversion, falls back to the
        // timestamp cursor. A failure in the fallback is not caught and reaches the caller.
        val api = historyApi
        val resp = api.getHistory(
            partnerUserId,
            oldestCursor.sequence?.toLong(),
            oldestCursor.timestamp,
            fetchSize
        )
        resp.map { convertApiModelToLocal(it) }
    } catch (e: Exception) {
        Log.e("ChatRepository", "seq 游标拉取失败，回退 timestamp 游标: ${e.message}", e)
        // 回退到 timestamp 游标
        loadFromRemote(currentUserId, partnerUserId, oldestCursor.timestamp, fetchSize)
    }
    
    // 精确 hasMore：实际拉回的消息数达到 fetchSize 才说明还有更多
    val hasMore = rawMessages.size >= fetchSize
    // Only PAGE_SIZE (20) messages are kept; the 21st fetched one only signals that more exist.
    // With 21 fetched, 20 are returned and hasMore is true; with 15 fetched, all 15 are returned
    // and hasMore is false.
    val result = rawMessages.take(PAGE_SIZE)
    
    if (result.isNotEmpty()) {
        val firstInfo = result.take(3).map { "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}" }
        val lastInfo = result.takeLast(3).map { "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}" }
        Log.d("ChatRepository", "[ORDER-DIAG] loadMoreMessages 拉回${result.size}条(探测fetched=${rawMessages.size}), cursorSeq=${oldestCursor.sequence}, cursorTs=${oldestCursor.timestamp}, hasMore=$hasMore, 首3条=[${firstInfo.joinToString(" | ")}] 末3条=[${lastInfo.joinToString(" | ")}]")
        val minTs = result.minOf { it.timestamp }
        val maxTs = result.maxOf { it.timestamp }
        // A newer maxTs is only logged; the page is still saved and returned.
        Log.d("ChatRepository", "[ORDER-DIAG] loadMoreMessages 拉回区间: minTs=$minTs, maxTs=$maxTs, cursorTs=${oldestCursor.timestamp}, ${if (maxTs > oldestCursor.timestamp) "⚠️方向异常(拉到更新消息)" else "方向正常(更早)"}")
    } else {
        Log.d("ChatRepository", "[ORDER-DIAG] loadMoreMessages 返回空, cursorSeq=${oldestCursor.sequence}, cursorTs=${oldestCursor.timestamp}, hasMore=$hasMore")
    }
    
    if (result.isNotEmpty()) {
        saveToLocal(currentUserId, partnerUserId, result)
    }
    return Pair(result, hasMore)
}
