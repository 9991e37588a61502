/*
 * Asks the server to delete the conversation with one partner and reduces every outcome to a
 * Boolean: true only for a successful response, false for an error status or any thrown exception.
 */
package xin.banghua.jd_chat.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * deleteConversationRemotely 负责请求服务器删除与指定用户的会话记录。
 * 【确切参数列表与返回值】
 *  函数声明签名：
 *      suspend fun deleteConversationRemotely(partnerUserId: Long): Boolean
 * 【确切底层方法调用了什么】
 *  1. api.deleteConversation(partnerUserId).execute() → 同步发起删除请求。
 *  2. response.isSuccessful → 判断服务器是否执行成功。
 * 【返回值】
 *  删除成功返回 true；请求失败或发生异常返回 false。
 */
internal suspend fun ChatRepository.deleteConversationRemotely(partnerUserId: Long): Boolean =
    withContext(Dispatchers.IO) {
        try {
            Log.d("ChatRepository", "[ClearHistory] 调用远程 API: DELETE /api/messages/conversations/$partnerUserId")
            // execute() blocks the calling thread, which is why the body runs inside
            // withContext(Dispatchers.IO).
            val response = api.deleteConversation(partnerUserId).execute()
            // isSuccessful holds for 2xx statuses; for example, a 404 takes the else branch and
            // yields false.
            if (response.isSuccessful) {
                Log.i("ChatRepository", "[ClearHistory] 远程删除成功: partnerUserId=$partnerUserId")
                true
            } else {
                Log.w("ChatRepository", "[ClearHistory] 远程删除失败: code=${response.code()}, msg=${response.message()}")
                false
            }
        } catch (e: Exception) {
            Log.e("ChatRepository", "[ClearHistory] 远程删除异常: ${e.message}", e)
            false
        }
    }
