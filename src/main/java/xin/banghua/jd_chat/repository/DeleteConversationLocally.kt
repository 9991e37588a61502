package xin.banghua.jd_chat.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.jd_chat.local.ChatDatabase

/**
 * deleteConversationLocally 负责清除本地会话记录。
 * 【确切参数列表与返回值】
 *  函数声明签名：
 *      suspend fun deleteConversationLocally(userId: Long, partnerUserId: Long): Int
 * 【确切底层方法调用了什么】
 *  1. ChatDatabase.conversationId → 生成会话 ID。
 *  2. dao.deleteByConversation(cid) → 按会话 ID 删除该会话下的所有本地消息记录。
 *  3. android.util.Log.i(...) → 确认本地删除完成。
 * 【返回值】
 *  返回 Log.i 的结果。
 */
internal suspend fun ChatRepository.deleteConversationLocally(userId: Long, partnerUserId: Long): Int =
    withContext(Dispatchers.IO) {
        // This uses the same id derivation as loadLocalMessagesSnapshot, so both address the same
        // stored rows for this pair of users.
        val conversationId = ChatDatabase.conversationId(userId, partnerUserId)
        dao.deleteByConversation(conversationId)
        Log.i("ChatRepository", "[ClearHistory] 本地消息已删除: convId=$conversationId")
    }
