package xin.banghua.jd_chat.network

/** 聊天 WebSocket 的连接状态 */
enum class ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    ERROR,
    FAILED
}
