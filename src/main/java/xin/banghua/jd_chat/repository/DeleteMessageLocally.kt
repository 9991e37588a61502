package xin.banghua.jd_chat.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * deleteMessageLocally 在本地 Room 数据库中删除指定 messageId 的消息（撤回流程使用）。
 * 【确切参数列表与返回值】
 *  函数声明签名：
 *      suspend fun deleteMessageLocally(messageId: String): Int
 * 【确切底层方法调用了什么】
 *  1. dao.getById(messageId) → 在删除前先读取该消息实体（用于日志记录）。
 *  2. dao.deleteByMessageId(messageId) → 执行数据库删除语句。
 *  3. dao.getById(messageId) → 删除后再次查询，校验消息是否仍存在。
 *  4. android.util.Log.d(...) → 记录删除前后的查询结果。
 * 【返回值】
 *  返回最后一次 Log.d 的结果。
 */
internal suspend fun ChatRepository.deleteMessageLocally(messageId: String): Int =
    withContext(Dispatchers.IO) {
        Log.d("ChatRepository", "[Recall] deleteMessageLocally 入口: messageId=$messageId")
        // This read is only for the log. An unknown messageId still reaches the delete, which then
        // removes nothing.
        val found = dao.getById(messageId)
        Log.d("ChatRepository", "[Recall] 删除前查询: messageId=$messageId, exists=${found != null}, convId=${found?.conversationId}")
        dao.deleteByMessageId(messageId)
        // The re-read only shows in the log whether the row is gone; the caller gets Log.d's
        // result, not this check.
        val afterDelete = dao.getById(messageId)
        Log.d("ChatRepository", "[Recall] 删除后验证: messageId=$messageId, stillExists=${afterDelete != null}")
    }
