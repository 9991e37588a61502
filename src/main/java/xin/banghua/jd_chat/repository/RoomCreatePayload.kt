package xin.banghua.jd_chat.repository

/**
 * 房间创建请求载荷
 */
data class RoomCreatePayload(
    val name: String,
    val maxMembers: Int = 50,
    val cover: String? = null,
    val type: String = "唱歌",
    val password: String? = null,
    val recommended: Boolean = false
)
