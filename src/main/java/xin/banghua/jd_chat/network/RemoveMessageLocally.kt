/*
 * Deletes a message from the local database through ChatRepository, then emits on
 * WebSocketManager's persisted-messages flow so listeners learn of the change. Logs record whether
 * the emit was accepted and how many subscribers exist.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log
import xin.banghua.jd_chat.repository.ChatRepository
import xin.banghua.jd_chat.repository.deleteMessageLocally

/**
 * 从本地数据库删除消息，完成后通知消息已持久化的订阅方。
 */
internal suspend fun removeMessageLocally(ctx: Context, messageId: String) {
    try {
        val chatRepository = ChatRepository.getInstance(ctx)
        Log.d("WebSocketManager", "[Delete] 开始删除本地DB: messageId=$messageId")
        chatRepository.deleteMessageLocally(messageId)
        Log.d("WebSocketManager", "[Delete] 本地DB删除完成")
        // tryEmit never suspends; a false result is only logged and the deletion stays in place.
        val emitSuccess = WebSocketManager._messagesPersisted.tryEmit(Unit)
        Log.d("WebSocketManager", "[Delete] _messagesPersisted.tryEmit 结果: emitted=$emitSuccess, subscribers=${WebSocketManager._messagesPersisted.subscriptionCount.value}")
    } catch (e: Exception) {
        // Errors are logged, not rethrown; if deletion fails, no emit happens.
        Log.e("WebSocketManager", "[Delete] 从本地数据库删除消息失败: ${e.message}", e)
    }
}
