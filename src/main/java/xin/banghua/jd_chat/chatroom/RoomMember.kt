/*
 * Immutable snapshot of one room member; mic and speaking flags default to false, producerId to
 * null.
 */
package xin.banghua.jd_chat.chatroom

data class RoomMember(
    val userId: Long,
    val nickname: String,
    val avatar: String? = null,
    val isOnMic: Boolean = false,
    val isSpeaking: Boolean = false,
    val producerId: String? = null
)
