/*
 * Writes a message's new status and optional error text through the ChatRepository singleton,
 * logging and swallowing any exception so the caller never sees a failure.
 */
package xin.banghua.jd_chat.network

import android.content.Context

import xin.banghua.jd_chat.repository.ChatRepository

/** 更新本地消息状态到 DB（通过 ChatRepository） */
internal suspend fun updateMessageStatusInDb(ctx: Context, messageId: String, newStatus: String, errorMsg: String?) {
    try {
        ChatRepository.getInstance(ctx).updateMessageStatus(messageId, newStatus, errorMsg)
    } catch (e: Exception) {
        android.util.Log.e("WebSocketManager", "更新消息状态到 DB 失败: ${e.message}", e)
    }
}
