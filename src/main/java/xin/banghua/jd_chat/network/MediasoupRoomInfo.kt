package xin.banghua.jd_chat.network

/** CHAT_ROOM_VOICE_READY 下发的 mediasoup 房间连接信息 */
data class MediasoupRoomInfo(
    val wsUrl: String,
    val roomId: String,
    val jwtToken: String,
    val serverId: String?
)
