package xin.banghua.jd_chat.repository

/**
 * 房间创建异常
 */
class RoomCreateException(message: String) : Exception(message)
