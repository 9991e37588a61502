package xin.banghua.jd_chat.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.isControlType

/**
 * loadLocalMessagesSnapshot 读取本地 Room 数据库中该会话的所有聊天记录快照。
 * 【确切参数列表与返回值】
 *  函数声明签名：
 *      suspend fun loadLocalMessagesSnapshot(currentUserId: Long, partnerUserId: Long): List<ChatMessage>
 * 【确切底层方法调用了什么】
 *  1. ChatDatabase.conversationId(...) → 生成会话ID。
 *  2. dao.getAllByConversation(cid) → 查询 Room 中该会话的所有实体消息。
 *  3. entities.map { toModel(it) } → 批量将实体映射为 ChatMessage 模型。
 *  4. filter { msg -> !msg.type.isControlType() } → 过滤掉控制类消息。
 */
internal suspend fun ChatRepository.loadLocalMessagesSnapshot(currentUserId: Long, partnerUserId: Long): List<ChatMessage> =
    withContext(Dispatchers.IO) {
        val conversationId = ChatDatabase.conversationId(currentUserId, partnerUserId)
        val entities = dao.getAllByConversation(conversationId)
        // Control-type messages stay in the database and are only hidden here. The list can be
        // shorter than the row count, and it is empty for an unknown conversation.
        entities.map { toModel(it) }.filter { msg -> !msg.type.isControlType() }
    }
