/*
 * Mute status with an optional reason and seconds left, unmuted by default.
 */
package xin.banghua.jd_chat.chatroom

data class MuteState(
    val isMuted: Boolean = false,
    val reason: String? = null,
    val remainingSeconds: Int = 0
)
