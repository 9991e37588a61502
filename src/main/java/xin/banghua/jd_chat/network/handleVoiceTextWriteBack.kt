package xin.banghua.jd_chat.network

import android.content.Context
import android.util.Log

import xin.banghua.jd_chat.repository.ChatRepository

/**
 * 处理语音转写结果写回 DB：将转写文本写入消息 content 字段。
 *
 * @param ctx       Context
 * @param messageId 消息 ID
 * @param text      转写后的文本内容
 */
suspend fun handleVoiceTextWriteBack(ctx: Context, messageId: String, text: String) {
    // A failed write is only logged; the message keeps its previous content.
    try {
        val repo = ChatRepository.getInstance(ctx)
        repo.updateMessageContent(messageId, text)
    } catch (e: Exception) {
        Log.e("WebSocketManager", "[VoiceText] 写回转写文本到 DB 失败", e)
    }
}
