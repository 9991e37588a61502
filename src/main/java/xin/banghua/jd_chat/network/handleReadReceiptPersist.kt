package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log

import xin.banghua.jd_chat.repository.ChatRepository
import xin.banghua.jd_chat.repository.ConversationRepository

/**
 * 处理已读回执持久化：更新本地 DB 中的消息读状态及会话最后一条消息的读状态。
 *
 * @param ctx       Context
 * @param partnerId 聊天对象 ID
 * @param readerId  已读者 ID
 */
suspend fun handleReadReceiptPersist(ctx: Context, partnerId: Long, readerId: Long) {
    // Failures are only logged, so the persisted signal fires only when both updates succeed, and
    // callers never see the exception.
    try {
        ChatRepository.getInstance(ctx).markMessagesRead(partnerId, readerId)
        ConversationRepository.getInstance(ctx).markLastMessageRead(partnerId, readerId)
        // 通知上层已持久化
        WebSocketManager._messagesPersisted.tryEmit(Unit)
    } catch (e: Exception) {
        Log.e("WebSocketManager", "[ReadReceipt] 更新已读状态到 DB 失败", e)
    }
}
