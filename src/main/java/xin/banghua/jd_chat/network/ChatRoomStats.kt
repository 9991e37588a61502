package xin.banghua.jd_chat.network

/** 聊天室消息诊断信息：当前已加入（未离开）的房间数 */
data class ChatRoomStats(val cachedRoomCount: Int)
