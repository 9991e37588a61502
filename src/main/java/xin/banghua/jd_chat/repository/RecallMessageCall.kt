/*
 * Sends a recall request for one message with a blocking execute() call and reduces the outcome to
 * a Boolean: true only when the response is successful, false for an error status or any thrown
 * exception, with each stage logged.
 */
package xin.banghua.jd_chat.repository

import android.util.Log

/**
 * 撤回消息，返回 HTTP API 是否成功
 */
internal fun ChatRepository.recallMessageCall(messageId: String): Boolean {
    Log.d("ChatRepository", "[Recall] recallMessage API 入口: messageId=$messageId, thread=${Thread.currentThread().name}")
    return try {
        Log.d("ChatRepository", "[Recall] 准备调用 API: POST /api/messages/recall/$messageId")
        // execute() blocks the calling thread until the server answers or the call fails.
        val response = api.recallMessage(messageId).execute()
        Log.d("ChatRepository", "[Recall] API 响应: code=${response.code()}, message=${response.message()}, body=${response.body()}")
        if (response.isSuccessful) {
            Log.d("ChatRepository", "[Recall] 消息撤回API成功: messageId=$messageId")
            true
        } else {
            Log.e("ChatRepository", "[Recall] 消息撤回API失败: messageId=$messageId, code=${response.code()}, msg=${response.message()}")
            val errorBody = response.errorBody()?.string()
            Log.e("ChatRepository", "[Recall] 错误响应体: $errorBody")
            false
        }
    } catch (e: Exception) {
        Log.e("ChatRepository", "[Recall] 消息撤回异常: messageId=$messageId", e)
        // Exceptions are turned into false instead of propagating, so callers see a thrown error
        // and a failure status alike.
        false
    }
}
