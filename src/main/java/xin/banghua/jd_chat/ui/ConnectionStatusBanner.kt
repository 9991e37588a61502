/*
 * Shows a full-width coloured banner for any connection state other than connected, and renders
 * nothing while connected. The state picks a background colour and a message. While connecting,
 * the row shows a small spinner. In every other shown state, it shows a warning icon, a TextButton
 * that calls onReconnect, and a second line of hint text.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.network.ConnectionState

@Composable
fun ConnectionStatusBanner(connectionState: ConnectionState, onReconnect: () -> Unit) {
    // Destructures a (colour, message) pair. CONNECTED returns from the composable before anything
    // is emitted. The when has no else branch, so any new ConnectionState constant needs its own
    // branch here.
    val (background, message) = when (connectionState) {
        ConnectionState.CONNECTED -> return
        ConnectionState.CONNECTING -> JHTheme.Colors.warning to "连接中..."
        ConnectionState.DISCONNECTED -> JHTheme.Colors.danger to "未连接"
        ConnectionState.ERROR -> JHTheme.Colors.danger to "连接异常，正在重连"
        ConnectionState.FAILED -> JHTheme.Colors.danger to "连接失败，请重新连接"
    }
    // This one flag drives three choices below: spinner or icon, whether the button appears, and
    // whether the hint line appears.
    val isConnecting = connectionState == ConnectionState.CONNECTING
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Only CONNECTING gets the 14dp white spinner. DISCONNECTED, ERROR and FAILED fall to
            // the 16dp warning icon.
            if (isConnecting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = "连接异常",
                    modifier = Modifier.size(16.dp),
                    tint = Color.White
                )
            }
            // weight(1f) makes the message take all leftover width, which pushes the button to the
            // row's end.
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall
            )
            // While connecting, the row holds only the spinner and the text; no button is offered.
            if (!isConnecting) {
                TextButton(onClick = onReconnect) {
                }
            }
        }
        // FAILED gets the hint that automatic reconnection has stopped and the user must
        // reconnect. DISCONNECTED and ERROR get the hint that it will reconnect once the network
        // returns.
        if (!isConnecting) {
            Text(
                text = if (connectionState == ConnectionState.FAILED) {
                    "自动重连已停止，点击右上角重新连接"
                } else {
                    "网络已断开，恢复后将自动重连"
                },
                color = Color.White.copy(alpha = 0.85f),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
