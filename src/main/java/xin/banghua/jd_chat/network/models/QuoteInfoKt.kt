/*
 * Builds a QuoteInfo from a ChatMessage so a reply can show the quoted message. The message type
 * is uppercased once, with null treated as TEXT. A thumbnail is picked from the first attachment
 * according to that type, and the text content is kept only for TEXT messages.
 */
@file:JvmName("QuoteInfoKt")

package xin.banghua.jd_chat.network.models

/**
 * 将消息转换为引用信息（QuoteInfo）
 */
fun ChatMessage.toQuoteInfo(): QuoteInfo {
    val msgType = type?.uppercase() ?: "TEXT"
    val firstAttachment = attachments?.firstOrNull()
    
    // IMAGE prefers the "_q30" version and VIDEO the "thumbnail" version, and each falls back to
    // thumbnailUrl. STICKER falls back to the attachment url, and a message with no attachments
    // gets no thumbnail.
    val thumbnailUrl = when {
        firstAttachment == null -> null
        msgType == "IMAGE" -> firstAttachment.versions?.get("_q30") ?: firstAttachment.thumbnailUrl
        msgType == "VIDEO" -> firstAttachment.versions?.get("thumbnail") ?: firstAttachment.thumbnailUrl
        msgType == "FILE" -> firstAttachment.thumbnailUrl
        msgType == "VOICE" -> firstAttachment.thumbnailUrl
        msgType == "STICKER" -> firstAttachment.thumbnailUrl ?: firstAttachment.url
        else -> firstAttachment.thumbnailUrl
    }
    
    return QuoteInfo(
        messageId = messageId,
        fromUserId = fromUserId,
        fromUserNickname = fromUserNickname,
        type = type,
        content = if (msgType == "TEXT") content ?: "" else null,
        thumbnailUrl = thumbnailUrl
    )
}
