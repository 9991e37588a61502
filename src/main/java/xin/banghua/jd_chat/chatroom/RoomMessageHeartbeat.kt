/*
 * Logs a liveness line every 30 seconds with the current room and the size of the message pool,
 * until the scope is cancelled.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val TAG = "VoiceChatService"

internal suspend fun CoroutineScope.roomMessageHeartbeat() {
    // The first log comes only after the first 30-second delay, and cancellation during the delay
    // ends the loop.
    while (isActive) {
        delay(30_000)
        Log.d(
            TAG, "[ROOM-MSG-DIAG] 监听器存活心跳: roomId=${VoiceChatForegroundService.currentRoomId}, isActive=$isActive, " +
                    "roomMessages=${VoiceChatForegroundService._roomMessages.value.size}条"
        )
    }
}
