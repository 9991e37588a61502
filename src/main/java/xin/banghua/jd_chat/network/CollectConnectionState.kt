/*
 * Mirrors the current client's connection state into _connectionState and emits on _wsReconnected
 * whenever the state moves into CONNECTED from any other state. If webSocketClient is null it
 * returns at once without collecting.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import xin.banghua.jd_chat.network.WebSocketManager._connectionState
import xin.banghua.jd_chat.network.WebSocketManager._wsReconnected
import xin.banghua.jd_chat.network.WebSocketManager.webSocketClient

private const val TAG = "WebSocketManager"

// ══════════════════════════════════════════════════════════════════════════════
// 内部工具函数
// ══════════════════════════════════════════════════════════════════════════════

/** 采集 WebSocket 连接状态变化并更新 _connectionState，在断网→重连恢复时通知页面刷新消息。 */
internal suspend fun collectConnectionState() {
    webSocketClient?.connectionState?.collect { state ->
        val prev = _connectionState.value
        _connectionState.value = state
        Log.d(TAG, "连接状态变更: $prev → $state")
        // prev is read before the overwrite, so a change from any other state to CONNECTED emits
        // once, while CONNECTED followed by CONNECTED emits nothing.
        if (state == ConnectionState.CONNECTED && prev != ConnectionState.CONNECTED) {
            Log.d(TAG, "[Reconnect] 连接已恢复（$prev → CONNECTED），通知刷新消息")
            _wsReconnected.tryEmit(Unit)
        }
    }
}
