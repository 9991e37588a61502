package xin.banghua.jd_chat.chatroom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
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

    var receivedCount = 0
    // Starts at launch time, so the first gap measures the time from listener start to the first
    // message.
    var lastReceivedTime = System.currentTimeMillis()
    try {
        // Restarts collection after any non-cancellation failure, pausing 2s so a repeating error
        // doesn't spin.
        while (isActive) {
            try {
                // chatRoomMessages is a SharedFlow, so collect only ends by an exception
                WebSocketManager.chatRoomMessages.collect { message ->
                    receivedCount++
                    val now = System.currentTimeMillis()
                    val gap = now - lastReceivedTime
                    lastReceivedTime = now
                    android.util.Log.d("VoiceChatService", "[ROOM-MSG-DIAG] ★ Collected #$receivedCount: id=${message.messageId}, type=${message.type}, text=${message.content?.take(30)}, gap=${gap}ms")
                    // The client's pool is handed over whole on every frame, so a message seen before is skipped.
                    if (VoiceChatForegroundService._roomMessages.value.any { it.messageId == message.messageId }) return@collect

                    // Publishes a new list with the message appended. A false tryEmit result is
                    // only logged; the message is not retried.
                    val emitResult = VoiceChatForegroundService._roomMessages.tryEmit(VoiceChatForegroundService._roomMessages.value + message)
                    if (!emitResult) {
                        android.util.Log.w("VoiceChatService", "[ROOM-MSG-DIAG] ⚠️ #$receivedCount tryEmit被丢弃! messageId=${message.messageId}")
                    }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrown so the generic catch below can't swallow cancellation and keep looping.
                throw e
            } catch (e: Exception) {
                android.util.Log.e("VoiceChatService", "[ROOM-MSG-DIAG] ⚠️ 消息处理异常，2s 后重启收集器: ${e.message}", e)
                delay(2000)
            }
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        android.util.Log.d("VoiceChatService", "[ROOM-MSG-DIAG] 监听器协程被取消（正常退出）, 共收集${receivedCount}条, 距上次收集${System.currentTimeMillis() - lastReceivedTime}ms")
    } finally {
        heartbeatJob.cancel()
    }
}
