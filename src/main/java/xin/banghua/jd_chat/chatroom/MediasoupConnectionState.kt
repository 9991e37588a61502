/*
 * Lists five connection states, none of which carries data beyond its name.
 */
package xin.banghua.jd_chat.chatroom

enum class MediasoupConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, ERROR
}
