/*
 * Writes an optimistic message to the chat repository under the current user and the peer, unless
 * the in-memory copy has already moved past UPLOADING. Any exception is logged and swallowed, so
 * callers never see a failed write.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log
import xin.banghua.jd_chat.network.WebSocketManager._allMessages
import xin.banghua.jd_chat.network.WebSocketManager.currentUserId
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.repository.ChatRepository

private const val TAG = "WebSocketManager"

// ══════════════════════════════════════════════════════════════════════════════
// 内部工具函数
// ══════════════════════════════════════════════════════════════════════════════

/** 将 UPLOADING 状态的乐观消息持久化到 Room */
internal suspend fun saveOptimisticMessage(msgId: String, ctx: Context, msg: ChatMessage) {
    try {
        // 持久化前先检查内存 _allMessages，若该消息状态已不是 UPLOADING 则跳过，避免覆盖更新后的状态。
        val currentMemStatus = _allMessages.value.firstOrNull { it.messageId == msgId }?.status
        // A message absent from _allMessages yields null here and is still saved.
        if (currentMemStatus != null && currentMemStatus != "UPLOADING") {
            Log.d(TAG, "乐观消息已被升级（status=$currentMemStatus），跳过 UPLOADING 持久化: messageId=$msgId")
            return
        }
        val repo = ChatRepository.getInstance(ctx)
        // The peer is whichever side is not the current user: a message from the current user
        // gives toUserId, otherwise fromUserId.
        val otherId = if (msg.fromUserId == currentUserId) msg.toUserId else msg.fromUserId
        repo.saveMessage(currentUserId, otherId, msg)
        // 检查与写入之间发送结果已入库时，再写一遍升级后的消息，免得这份 UPLOADING 副本盖住它
        _allMessages.value.firstOrNull { it.messageId == msgId }?.takeIf { it.status != "UPLOADING" }?.let { repo.saveMessage(currentUserId, otherId, it) }
        Log.d(TAG, "乐观消息已持久化: messageId=${msg.messageId}")
    } catch (e: Exception) {
        Log.e(TAG, "乐观消息持久化失败: ${e.message}", e)
    }
}
