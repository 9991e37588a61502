/*
 * Writes one chat message to the local database: control-type messages are rejected, local paths
 * are resolved first, then the row is inserted, the conversation is trimmed to 500 rows and the
 * row is read back to log whether the insert took effect.
 */
package xin.banghua.jd_chat.repository

import android.util.Log
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.isControlType

/**
 * 存储单条消息到本地数据库
 */
internal suspend fun ChatRepository.saveMessageToDb(message: ChatMessage, currentUserId: Long, partnerUserId: Long) {
    // 安全兜底：控制消息不允许写入数据库
    if (message.type.isControlType()) {
        Log.w("ChatRepository", "saveMessage 拒绝持久化控制消息: type=${message.type}, messageId=${message.messageId}")
        // Returning here means control messages never reach the database through this path.
        return
    }
    // 解析本地路径后再保存
    val messageToSave = resolveLocalPaths(listOf(message)).first()
    val convId = ChatDatabase.conversationId(currentUserId, partnerUserId)
    // The entity is built from the path-resolved copy, not the incoming message.
    val entity = toEntity(messageToSave, convId)
    Log.d("ChatRepository", "saveMessage: messageId=${entity.messageId}, convId=${entity.conversationId}, from=${entity.fromUserId}, to=${entity.toUserId}, type=${entity.type}, content=${entity.content.take(30)}")
    dao.insert(entity)
    // 每个会话最多保留 500 条
    dao.trimMessages(convId, 500)
    // 验证写入
    val inserted = dao.getById(entity.messageId)
    // A null read-back is logged as a failure, with the insert possibly ignored.
    val insertResult = if (inserted != null) "成功" else "失败(IGNORE?)"
    val totalConvs = dao.getAllConversationIds().size
    val allConvs = dao.getAllConversationIds()
    Log.d("ChatRepository", "saveMessage 验证: 写入$insertResult, 当前DB会话数=$totalConvs, convIds=$allConvs")
}
