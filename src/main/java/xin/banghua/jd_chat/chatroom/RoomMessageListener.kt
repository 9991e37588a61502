package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import xin.banghua.jd_chat.network.WebSocketManager

internal suspend fun CoroutineScope.listenRoomMessages() {
    android.util.Log.d("VoiceChatService", "[ROOM-MSG-DIAG] ★★★ startRoomMessageListener 启动: roomId=${VoiceChatForegroundService.currentRoomId ?: "?"}, 当前消息数=${VoiceChatForegroundService._roomMessages.value.size}")

    // Logs a status line every 30s. It is cancelled in the finally block so it never outlives the
    // listener.
    val heartbeatJob = launch {
        while (isActive) {
            delay(30000)
            val stats = WebSocketManager.getChatRoomStats()
            android.util.Log.d("VoiceChatService", "[ROOM-MSG-DIAG] 消息心跳: roomId=${VoiceChatForegroundService.currentRoomId}, 缓存=${stats.cachedRoomCount}个房间, 消息数=${VoiceChatForegroundService._roomMessages.value.size}")
        }
    }

    val receivedCount = Ref.IntRef()
    // Starts at launch time; the collector sets it on each message it receives.
    val lastReceivedTime = Ref.LongRef().apply { element = System.currentTimeMillis() }
    try {
        // Restarts collection after any non-cancellation failure, pausing 2s so a repeating error
        // doesn't spin.
        while (isActive) {
            try {
                // chatRoomMessages is a SharedFlow, so collect only ends by an exception; the collector
                // keeps this room's CHAT_ROOM_MESSAGE frames (not the other CHAT_ROOM_* signals), each once.
                WebSocketManager.chatRoomMessages.collect(RoomMessageCollector(receivedCount, lastReceivedTime))
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrown so the generic catch below can't swallow cancellation and keep looping.
                throw e
            } catch (e: Exception) {
                android.util.Log.e("VoiceChatService", "[ROOM-MSG-DIAG] ⚠️ 消息处理异常，2s 后重启收集器: ${e.message}", e)
                delay(2000)
            }
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        android.util.Log.d("VoiceChatService", "[ROOM-MSG-DIAG] 监听器协程被取消（正常退出）, 共收集${receivedCount.element}条, 距上次收集${System.currentTimeMillis() - lastReceivedTime.element}ms")
    } finally {
        heartbeatJob.cancel()
    }
}
