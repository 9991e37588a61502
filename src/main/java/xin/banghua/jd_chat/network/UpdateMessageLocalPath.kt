/*
 * Writes a message's new local file path to the database through ChatRepository.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log
import xin.banghua.jd_chat.repository.ChatRepository

/**
 * 更新消息 localPath 到本地 DB。
 */
internal suspend fun updateMessageLocalPath(ctx: Context, messageId: String, newLocalPath: String) {
    try {
        val chatRepository = ChatRepository.getInstance(ctx)
        chatRepository.updateMessageLocalPath(messageId, newLocalPath)
    } catch (e: Exception) {
        // Failures are only logged, so callers cannot tell whether the path was saved.
        Log.e("WebSocketManager", "更新消息 localPath 到 DB 失败: ${e.message}", e)
    }
}
