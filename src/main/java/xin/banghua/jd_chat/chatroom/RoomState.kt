/*
 * Lists the four connection states a room can be in.
 */
package xin.banghua.jd_chat.chatroom

enum class RoomState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR
}
