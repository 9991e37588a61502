package xin.banghua.jd_chat.network.models

/**
 * æ¶ˆæ¯çŠ¶æ€æšä¸¾
 * SENT: å·²å‘é€
 * DELIVERED: å·²é€è¾¾
 * FAILED: å‘é€å¤±è´¥
 * RECALLED: å·²æ’¤å›
 */
enum class MessageStatus {
    /**
     * ChatMessage.status stores these names as plain strings, defaulting to SENT.
     */
    SENT,
    DELIVERED,
    FAILED,
    RECALLED
}
