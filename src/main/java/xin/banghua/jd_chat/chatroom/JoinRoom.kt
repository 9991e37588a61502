/*
 * Message of type "joinRoom" that requires a roomId; nickname, userId and avatar are optional.
 */
package xin.banghua.jd_chat.chatroom

data class JoinRoom(
    override val type: String = "joinRoom",
    val roomId: String,
    val nickname: String? = null,
    val userId: Long? = null,
    val avatar: String? = null
) : MediasoupMessage()
