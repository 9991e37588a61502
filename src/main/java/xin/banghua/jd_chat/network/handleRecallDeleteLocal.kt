/*
 * Deletes a recalled message from the local database, then emits on WebSocketManager's shared
 * persisted flow so listeners reload. Any exception is logged and not rethrown, so the caller
 * cannot tell whether the deletion happened.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log

import xin.banghua.jd_chat.repository.ChatRepository
import xin.banghua.jd_chat.repository.deleteMessageLocally

/**
 * 处理撤回事件本地删除：同步删除本地数据库中的原始消息。
 *
 * @param ctx               Context
 * @param originalMessageId 原始消息 ID（被撤回的消息）
 */
suspend fun handleRecallDeleteLocal(ctx: Context, originalMessageId: String) {
    try {
        val repo = ChatRepository.getInstance(ctx)
        Log.d("WebSocketManager", "[Recall] 开始删除本地DB: originalMessageId=$originalMessageId")
        // If this throws, control jumps to the catch and the refresh signal is never emitted.
        repo.deleteMessageLocally(originalMessageId)
        Log.d("WebSocketManager", "[Recall] 本地DB删除完成")
        // 触发 messagesPersisted 通知上层刷新
        val emitted = WebSocketManager._messagesPersisted.tryEmit(Unit)
        // The emit result and subscriber count are logged so that a refresh that never arrives can
        // be traced.
        Log.d("WebSocketManager", "[Recall] _messagesPersisted.tryEmit 结果: emitted=$emitted, subscribers=${WebSocketManager._messagesPersisted.subscriptionCount.value}")
    } catch (e: Exception) {
        Log.e("WebSocketManager", "[Recall] 从本地数据库删除撤回消息失败: ${e.message}", e)
    }
}
