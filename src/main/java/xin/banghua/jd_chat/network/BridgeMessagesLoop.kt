/*
 * Keeps one collector attached to whichever WebSocket client is current, logging each emitted
 * message list and handing it to processMessages. A child heartbeat job logs liveness every 15 s,
 * reading counters the collector writes. With no client the loop polls every 500 ms, an ordinary
 * exception restarts collection after 2 s, and cancellation stops the heartbeat and propagates.
 */
package xin.banghua.jd_chat.network

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import xin.banghua.jd_chat.network.WebSocketManager._allMessages
import xin.banghua.jd_chat.network.WebSocketManager._connectionState
import xin.banghua.jd_chat.network.WebSocketManager.bridgeMessagesJob
import xin.banghua.jd_chat.network.WebSocketManager.processMessages
import xin.banghua.jd_chat.network.WebSocketManager.webSocketClient

private const val TAG = "WebSocketManager"

// ══════════════════════════════════════════════════════════════════════════════
// 内部工具函数
// ══════════════════════════════════════════════════════════════════════════════

/**
 * 持续收集当前 client 的消息并交给 processMessages 处理，同时启动诊断心跳。
 * client 为 null 时每 500ms 重新读取；处理异常时 2s 后重启收集器。
 */
internal suspend fun CoroutineScope.bridgeMessagesLoop() {
    // Both values are written inside collect and read by the heartbeat job. They are never reset,
    // so they span client changes.
    var collectEmitCount = 0L
    var lastCollectEmitTime = 0L  // 最后一次 collect 发射的时间戳（ms）

    // 诊断心跳：每 15s 打印存活状态
    val diagJob = launch {
        while (isActive) {
            delay(15_000)
            val client = webSocketClient
            val clientMsgCount = client?.messages?.value?.size ?: -1
            val allMsgCount = _allMessages.value.size
            val state = _connectionState.value
            // Gives -1 until the first emission, otherwise whole seconds, e.g. a last emission
            // 45_500 ms ago logs 45.
            val silentDuration = if (lastCollectEmitTime > 0) (System.currentTimeMillis() - lastCollectEmitTime) / 1000 else -1L
            Log.d(TAG, "[MSG-LISTENER] 存活心跳 | 协程isActive=$isActive | 连接状态=$state | client=${client?.hashCode()} | client消息池=${clientMsgCount}条 | allMessages池=${allMsgCount}条 | collect发射次数=$collectEmitCount | 距上次collect=${silentDuration}s | bridgeMessagesJob.isActive=${bridgeMessagesJob?.isActive}")
        }
    }

    var waitLogged = false
    while (isActive) {
        try {
            val client = webSocketClient
            if (client == null) {
                // waitLogged limits the warning to one per waiting stretch and is cleared once a
                // client is found.
                if (!waitLogged) {
                    Log.w(TAG, "[MSG-LISTENER] bridgeMessages: client 为 null，等待 connect() 完成...")
                    waitLogged = true
                }
                delay(500)  // connect() 正在进行，短暂等待后重新读取
                continue
            }
            Log.d(TAG, "[MSG-LISTENER] bridgeMessages: 开始 collect, client=${client.hashCode()}, connState=${client.connectionState.value}")
            waitLogged = false
            // If collect ever returns normally, the loop reads webSocketClient again, so a
            // replaced client gets a fresh collector.
            client.messages.collect { messages ->
                collectEmitCount++
                lastCollectEmitTime = System.currentTimeMillis()
                val emitNo = collectEmitCount
                val countBefore = messages.size
                val msgTypes = messages.map { it.type }
                val clientMsgIds = messages.map { it.messageId?.take(8) }
                // Read separately from the emitted list, so this count can already reflect a newer
                // value than countBefore.
                val clientPoolCount = client.messages.value.size
                val allPoolCount = _allMessages.value.size
                Log.d(TAG, "[MSG-LISTENER] bridgeMessages collect#${emitNo}: 收到 $countBefore 条, types=$msgTypes, ids=$clientMsgIds, client消息池=${clientPoolCount}条, allMessages池=${allPoolCount}条")
                processMessages(messages)
            }
        } catch (e: CancellationException) {
            Log.d(TAG, "[MSG-LISTENER] bridgeMessages 协程被取消（正常退出）")
            // The heartbeat is cancelled explicitly and the exception rethrown, so the enclosing
            // job finishes cancelling instead of looping again.
            diagJob.cancel()
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "[MSG-LISTENER] ⚠️ bridgeMessages 消息处理异常，2s 后重启收集器: ${e.message}", e)
            // After the pause the loop rereads webSocketClient, so the restarted collector may
            // attach to a different client.
            delay(2000)
        }
    }
    diagJob.cancel()
}
