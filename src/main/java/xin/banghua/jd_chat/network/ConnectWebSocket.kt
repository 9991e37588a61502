/*
 * Builds a new WebSocketClient from the stored session and starts it connecting. It stops before
 * creating a client when the token manager is missing, or when the session is not logged in or has
 * no token; in those cases it sets the state to DISCONNECTED. Once the client exists, the five
 * bridges are wired first, queued sends are moved into its outbox next, and only then does
 * connect() run. Any exception sets the state to ERROR, and isConnecting is cleared on every exit
 * path.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import xin.banghua.jd_chat.debug.WebSocketDebugHelper

suspend fun connectWebSocket() {
    try {
        val tm = WebSocketManager.tokenManager
        if (tm == null) {
            Log.e("WebSocketManager", "TokenManager 未初始化，无法连接")
            WebSocketManager._connectionState.value = ConnectionState.DISCONNECTED
            return
        }
        val session = tm.getSession()
        Log.d(
            "WebSocketManager",
            "connect() - isLoggedIn=${session.isLoggedIn}, userId=${session.userId}"
        )
        if (!session.isLoggedIn || session.accessToken.isNullOrEmpty()) {
            Log.e("WebSocketManager", "用户未登录或 Token 为空，无法连接 WebSocket")
            WebSocketManager._connectionState.value = ConnectionState.DISCONNECTED
            return
        }
        // Returning here leaves the connection state as it was, unlike the two checks above,
        // though finally still clears isConnecting.
        WebSocketManager.currentUserId = session.userId ?: run {
            Log.e("WebSocketManager", "userId 为空，无法连接 WebSocket")
            return
        }
        val url = "wss://chat-server.example"
        // 将 Token 捕获到局部变量，简化 lambda 捕获
        val accessToken = session.accessToken!!
        WebSocketDebugHelper.logConnectionDetails(
            url,
            accessToken,
            WebSocketManager.currentUserId,
            WebSocketManager.connectionState.value
        )

        // 创建 WebSocket 客户端，使用 accessToken 作为 Token 提供者

        WebSocketManager.webSocketClient =
            WebSocketClient({
                // 打印日志
                Log.d(
                    "WebSocketManager",
                    "WebSocketClient 请求 Token: ${accessToken.take(20)}..."
                )
                // The provider always returns the token captured when this function ran, so a
                // token refreshed later is not seen by this client.
                accessToken
            }, WebSocketManager.currentUserId, WebSocketManager.deviceId, WebSocketManager.scope)
        WebSocketManager.bridgeConnectionState()
        WebSocketManager.bridgeMessages()
        WebSocketManager.bridgeTypingEvents()
        WebSocketManager.bridgeReadReceipts()
        WebSocketManager.bridgeVoiceTexts()
        // 注入暂存的待发送消息到 client 的 outbox
        if (WebSocketManager.pendingSends.isNotEmpty()) synchronized(WebSocketManager.pendingSends) {
            Log.d(
                "WebSocketManager",
                "[Ack] 注入 ${WebSocketManager.pendingSends.size} 条暂存待发送消息到 outbox"
            )
            for (entry in WebSocketManager.pendingSends.entries) {
                WebSocketManager.webSocketClient!!.enqueuePending(entry.value)
            }
            WebSocketManager.pendingSends.clear()
        }


        // 连接 WebSocket
        Log.d("WebSocketManager", "开始连接 WebSocket: $url")
        WebSocketManager.webSocketClient!!.connect()
    } catch (e: Exception) {
        Log.e("WebSocketManager", "WebSocket 连接异常: ${e.message}", e)
        WebSocketManager._connectionState.value = ConnectionState.ERROR
    } finally {
        WebSocketManager.isConnecting = false
    }
}
