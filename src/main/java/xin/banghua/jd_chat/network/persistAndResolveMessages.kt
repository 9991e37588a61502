/*
 * Saves incoming messages one at a time and upserts each one's conversation. It then reloads them
 * from the database in one batch and merges the stored copies into WebSocketManager's in-memory
 * list before emitting the persisted signal. Everything sits in one try block, so an exception
 * halts the remaining saves, the merge and the signal.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log

import kotlinx.coroutines.flow.update

import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.repository.ChatRepository
import xin.banghua.jd_chat.repository.loadMessagesByIds
import xin.banghua.jd_chat.repository.ConversationRepository

/**
 * 在单一协程中完成"持久化 → 回读 → 解析"三步流水线：
 * 1. 调用 ChatRepository.saveMessage() 保存消息并更新会话
 * 2. 通过 ChatRepository.loadMessagesByIds() 回读 DB 中的值
 * 3. 将回读结果覆盖到 \_allMessages
 * 4. 通过 _messagesPersisted 通知 UI 层刷新
 */
suspend fun persistAndResolveMessages(
    ctx: Context,
    safeMessages: List<ChatMessage>,
    userId: Long
) {
    try {
        val chatRepo = ChatRepository.getInstance(ctx)

        // Step 1: 保存所有消息
        for (msg in safeMessages) {
            // The partner is whichever side is not the current user: with userId 7, a message from
            // 7 to 9 and one from 9 to 7 both give 9.
            val partnerId =
                if (msg.fromUserId == userId) msg.toUserId else msg.fromUserId
            val convId = ChatDatabase.conversationId(userId, partnerId)
            Log.d(
                "WebSocketManager",
                "persistAndResolve: 保存消息 messageId=${msg.messageId}, userId=$userId, partnerId=$partnerId, convId=$convId, type=${msg.type}"
            )

            // 写入消息到数据库
            chatRepo.saveMessage(userId, partnerId, msg)

            // 更新会话列表
            ConversationRepository.getInstance(ctx).upsertConversationFromMessage(msg, null, true)

            // 验证回读
            Log.d(
                "WebSocketManager",
                "persistAndResolve: saveMessage 完成, 验证回读..."
            )
            // This readback is diagnostic only; its result is logged and then discarded.
            val readback = chatRepo.loadMessagesByIds(listOf(msg.messageId))
            val readbackIds = readback.map { it.messageId }
            Log.d(
                "WebSocketManager",
                "persistAndResolve: 回读结果 size=${readback.size}, ids=$readbackIds"
            )
        }

        // Step 2: 通过已保存的消息 ID 做一次批量回读，把 DB 值写回 \_allMessages
        val savedIds = safeMessages.map { it.messageId }
        val loaded = chatRepo.loadMessagesByIds(savedIds)
        // An empty batch leaves memory untouched, but the persisted signal below still fires.
        if (loaded.isNotEmpty()) {
            val loadedMap = loaded.associateBy { it.messageId }
            // Only messages already in memory can be replaced; loaded rows with no matching
            // in-memory id are not added.
            WebSocketManager._allMessages.update { currentMessages ->
                currentMessages.map { m ->
                    val persisted = loadedMap[m.messageId]
                    // 只有当 DB 值存在、当前不是 UPLOADING、且与内存状态一致时才用 DB 值覆盖
                    // （入库后才到的已读回执、晚写入的 UPLOADING 乐观副本都不让内存状态回退）
                    if (persisted != null && m.status != "UPLOADING" && persisted.status == m.status) persisted else m
                }
            }
        }

        // Step 3: 通知 UI 层
        WebSocketManager._messagesPersisted.tryEmit(Unit)
    } catch (e: Exception) {
        // Because the failure is only logged, callers cannot tell how many messages were saved
        // before it.
        Log.e("WebSocketManager", "持久化并解析消息失败", e)
    }
}
