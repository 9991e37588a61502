/*
 * Enumerates six moderation states, from STOPPED and ACTIVE through UPLOADED to the outcomes
 * PASSED, VIOLATION and ERROR.
 */
package xin.banghua.jd_chat.chatroom

enum class ModerationStatus {
    STOPPED,
    ACTIVE,
    UPLOADED,
    PASSED,
    VIOLATION,
    ERROR
}
