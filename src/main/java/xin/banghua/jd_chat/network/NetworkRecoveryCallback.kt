/*
 * Reacts to a network becoming available by asking WebSocketManager to check its WebSocket
 * connection and reconnect if needed; it must be registered with ConnectivityManager.
 */
package xin.banghua.jd_chat.network

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

/**
 * 网络恢复回调：检测网络恢复后检查 WebSocket 连接并按需重连。
 */
class NetworkRecoveryCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        Log.d("WebSocketManager", "网络恢复可用，检查 WebSocket 连接状态")
        WebSocketManager.checkAndReconnectIfNeeded()
    }
}
