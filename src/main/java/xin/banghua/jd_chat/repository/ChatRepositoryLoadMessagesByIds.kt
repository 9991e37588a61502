/*
 * Looks up stored messages by id on the IO dispatcher and converts each stored entity to the chat
 * message model.
 */
package xin.banghua.jd_chat.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.jd_chat.network.models.ChatMessage

suspend fun ChatRepository.loadMessagesByIds(ids: List<String>): List<ChatMessage> = withContext(Dispatchers.IO) {
        if (ids.isEmpty()) return@withContext emptyList()
        val entities = dao.getByIds(ids)
        entities.map { toModel(it) }
}
