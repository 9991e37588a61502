/*
 * Enumerates the four states a microphone can be in: OFF, ACTIVATING, ON and MUTED.
 */
package xin.banghua.jd_chat.chatroom

enum class MicState {
    OFF,
    ACTIVATING,
    ON,
    MUTED
}
