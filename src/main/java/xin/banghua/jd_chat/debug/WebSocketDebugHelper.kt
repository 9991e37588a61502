/*
 * Writes WebSocket connection details and sent or received message data to the debug log. The
 * object holds no state beyond its tag, so each function only formats its arguments.
 */
package xin.banghua.jd_chat.debug

import android.util.Log
import xin.banghua.jd_chat.network.ConnectionState

/**
 * WebSocket调试助手
 */
object WebSocketDebugHelper {

    private const val TAG = "WebSocketDebug"

    /**
     * 打印WebSocket连接详情
     */
    fun logConnectionDetails(
        baseUrl: String,
        token: String?,
        userId: Long?,
        connectionState: ConnectionState
    ) {
        Log.d(TAG, "========== WebSocket连接详情 ==========")
        Log.d(TAG, "服务器地址: $baseUrl")
        // A null or empty token logs "空"; otherwise only its first 20 characters are shown.
        Log.d(TAG, "Token状态: ${if (token.isNullOrEmpty()) "空" else token.take(20) + "..."}")
        Log.d(TAG, "用户ID: $userId")
        Log.d(TAG, "连接状态: $connectionState")

        // 构建完整的WebSocket URL（Token已隐去）
        val wsUrl = if (!token.isNullOrEmpty()) {
            "$baseUrl/ws/chat?token=***"
        } else {
            "$baseUrl/ws/chat"
        }

        Log.d(TAG, "完整WebSocket URL: $wsUrl")
        Log.d(TAG, "====================================")
    }

    /**
     * 打印消息发送详情
     */
    fun logMessageSent(content: String, toUserId: Long, fromUserId: Long) {
        Log.d(TAG, "========== 消息发送详情 ==========")
        Log.d(TAG, "发送者ID: $fromUserId")
        Log.d(TAG, "接收者ID: $toUserId")
        // The message content is logged in full, not truncated like the tokens.
        Log.d(TAG, "消息内容: $content")
        Log.d(TAG, "====================================")
    }

    /**
     * 打印消息接收详情
     */
    fun logMessageReceived(messageJson: String) {
        Log.d(TAG, "========== 收到消息详情 ==========")
        Log.d(TAG, "原始JSON: $messageJson")
        Log.d(TAG, "====================================")
    }
}
