/*
 * Holds one chat message as exchanged with the server, with Gson mapping each field by its wire
 * name and Kotlin defaults filling any field the payload omits. The message type travels as a
 * plain string. getMessageType turns it into a MessageType, and isValid builds on that: it checks
 * the sender and recipient ids first, then the payload that the type calls for, such as
 * attachments or a location.
 */
package xin.banghua.jd_chat.network.models

import com.google.gson.annotations.SerializedName

/**
 * ç»Ÿä¸€çš„èŠå¤©æ¶ˆæ¯æ¨¡å‹
 * 
 * ç”¨äºæœåŠ¡ç«¯ä¸å®¢æˆ·ç«¯ä¹‹é—´çš„æ¶ˆæ¯ä¼ è¾“
 * å…¼å®¹æ–‡æœ¬ã€å›¾ç‰‡ã€è¯­éŸ³ã€è§†é¢‘ã€æ–‡ä»¶ã€ä½ç½®ã€è¡¨æƒ…ç­‰å¤šç§æ¶ˆæ¯ç±»å‹
 * 
 * æ ¹æ®æ¶ˆæ¯ç±»å‹ï¼ˆtypeï¼‰ï¼Œç›¸åº”çš„æ‰©å±•å­—æ®µå°†åŒ…å«ç‰¹å®šä¿¡æ¯ï¼š
 * - IMAGE/VOICE/VIDEO/FILE: attachments åˆ—è¡¨
 * - LOCATION: location å¯¹è±¡
 */
data class ChatMessage(
    @SerializedName("messageId") val messageId: String,
    @SerializedName("fromUserId") val fromUserId: Long,
    @SerializedName("toUserId") val toUserId: Long,
    @SerializedName("roomId") val roomId: String? = null,
    
    // æ¶ˆæ¯å†…å®¹
    @SerializedName("content") val content: String? = "",        // æ–‡æœ¬å†…å®¹æˆ–æè¿°
    @SerializedName("type") val type: String? = "TEXT",  // TEXT, IMAGE, VOICE, VIDEO, FILE, LOCATION, STICKER, LINK, SYSTEM
    @SerializedName("timestamp") val timestamp: Long = System.currentTimeMillis(),
    @SerializedName("status") val status: String? = "SENT",  // SENT, DELIVERED, FAILED, RECALLED
    @SerializedName("sequence") val sequence: Int? = null,
    @SerializedName("fromUserNickname") val fromUserNickname: String? = null,
    @SerializedName("fromUserAvatar") val fromUserAvatar: String? = null,
    @SerializedName("fromUserEmoji") val fromUserEmoji: String? = null,
    @SerializedName("fromUserColor") val fromUserColor: String? = null,
    
    // å¤šåª’ä½“é™„ä»¶åˆ—è¡¨ï¼ˆIMAGE/VOICE/VIDEO/FILEç±»å‹ä½¿ç”¨ï¼‰
    @SerializedName("attachments") val attachments: List<Attachment>? = null,
    
    // ä½ç½®ä¿¡æ¯ï¼ˆLOCATIONç±»å‹ä½¿ç”¨ï¼‰
    @SerializedName("location") val location: LocationInfo? = null,

    @SerializedName("callSignal") val callSignal: CallSignal? = null,
    @SerializedName("recallReason") val recallReason: String? = null,

    // å¼•ç”¨ä¿¡æ¯ï¼ˆå›å¤åŠŸèƒ½ï¼‰
    @SerializedName("quote") val quote: QuoteInfo? = null,

    // ç½®é¡¶ç›¸å…³ï¼ˆå¯ä¸ºç©ºï¼Œä¸å½±å“æ™®é€šæ¶ˆæ¯åˆ›å»ºï¼‰
    @SerializedName("isPinned") val isPinned: Boolean? = null,
    @SerializedName("pinnedAt") val pinnedAt: Long? = null,

    @SerializedName("unreadCount") val unreadCount: Int? = null,
    val isMuted: Boolean? = null
) {
    /**
     * å®‰å…¨åœ°è·å–æ¶ˆæ¯ç±»å‹æšä¸¾
     */
    fun getMessageType(): MessageType {
        return try {
            // A null type reads as TEXT. valueOf matches the exact constant name, so "image" in
            // lower case throws.
            MessageType.valueOf(type ?: "TEXT")
        } catch (e: IllegalArgumentException) {
            // Unknown or mis-cased names fall back to TEXT, so isValid then demands non-empty
            // content for them.
            MessageType.TEXT
        }
    }
    
    /**
     * éªŒè¯æ¶ˆæ¯æ•°æ®æ˜¯å¦å®Œæ•´æœ‰æ•ˆ
     */
    fun isValid(): Boolean {
        // Ids must be positive: a message with toUserId 0 fails here whatever its type or content.
        if (messageId.isEmpty() || fromUserId <= 0 || toUserId <= 0) {
            return false
        }
        
        // å®‰å…¨è·å– contentï¼Œå¦‚æœæ˜¯ null åˆ™ç”¨ç©ºå­—ç¬¦ä¸²ä»£æ›¿
        val safeContent = content ?: ""
        val messageType = getMessageType()
        
        // Any MessageType constant not named in these branches passes once the id checks hold.
        return when (messageType) {
            MessageType.TEXT -> safeContent.isNotEmpty()
            MessageType.IMAGE, MessageType.VOICE, MessageType.VIDEO, MessageType.FILE, MessageType.STICKER -> {
                // Only the first attachment is checked, so with three attachments the second and
                // third are not inspected.
                attachments != null && attachments.isNotEmpty() && attachments[0].isValid()
            }
            // Whether the coordinates are valid is decided by LocationInfo.isValid.
            MessageType.LOCATION -> location != null && location.isValid()
            MessageType.LINK -> safeContent.isNotEmpty()
            MessageType.SYSTEM -> safeContent.isNotEmpty()
            else -> true
        }
    }
}
