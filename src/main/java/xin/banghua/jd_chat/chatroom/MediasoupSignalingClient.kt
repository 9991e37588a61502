/*
 * Wraps an OkHttp WebSocket to a mediasoup signalling server, turning request messages into
 * suspending calls and pushing server-initiated events out through flows. connect opens the socket
 * and the listener drives connectionState, while sendRequest parks a CompletableDeferred in
 * pendingRequests under its request type before sending. onMessage parses each incoming text,
 * routes broadcast types to broadcastMessages, and maps reply types back to the oldest waiting
 * request of the matching type. When the current socket closes or fails, all waiting requests are
 * failed and scheduleReconnect retries with exponential backoff. After five unanswered tries the
 * state is left at ERROR.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * 高级 Mediasoup 信令客户端
 *
 * 封装 OkHttp WebSocket 连接 Mediasoup 服务器，提供类型安全的请求/响应机制。
 *
 * 工作流程：
 * 1. [connect] → 建立 WebSocket 连接
 * 2. [sendRequest] → 发送请求（按消息类型匹配响应，默认超时 10 秒）
 * 3. 服务器响应 → 通过 CompletableDeferred 返回给调用者
 * 4. 广播消息 → 通过 SharedFlow 推送（newProducer, producerClosed, etc.）
 *
 * 支持发送的请求：
 * - [CreateProducerTransport] → producerTransportCreated
 * - [ConnectProducerTransport] → producerTransportConnected
 * - [Produce] → produced
 * - [CreateConsumerTransport] → consumerTransportCreated
 * - [ConnectConsumerTransport] → consumerTransportConnected
 * - [Consume] → consumed
 * - [ResumeConsumer] → consumerResumed
 *
 * 支持接收的广播：
 * - [NewProducer] → 新发言者加入
 * - [ProducerClosed] → 发言者离开
 * - [ProducerMuted] → 发言者静音状态变化
 * - [SpeakerChanged] → 发言状态变化
 * - [MemberJoined] / [MemberLeft] → 成员进出
 * - [ModerationResult] → 审核结果
 *
 * @param wsUrl mediasoup WebSocket 地址
 * @param jwtToken 认证 Token
 * @param coroutineScope 协程作用域（用于异步操作）
 *
 */
class MediasoupSignalingClient(
    private val wsUrl: String,
    private val jwtToken: String,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Backoff doubles from the base per attempt. Attempts 0 to 4 wait 1000, 2000, 4000, 8000 and
     * 16000 ms, so with five attempts the 30000 ms cap is not reached.
     */
    companion object {
        private const val TAG = "MediasoupSignaling"
        private const val MAX_RECONNECT_ATTEMPTS = 5
        private const val BASE_RECONNECT_DELAY_MS = 1000L
        private const val MAX_RECONNECT_DELAY_MS = 30000L
    }

    private var webSocket: WebSocket? = null
    /**
     * OkHttp sends a ping every 15 seconds; a missing pong ends the socket through onFailure,
     * which then starts the reconnect path.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .pingInterval(15, TimeUnit.SECONDS)
        .build()

    /**
     * Counts reconnects since the last successful open. It is reset in onOpen and by a connect
     * call made outside a reconnect job, and is compared against MAX_RECONNECT_ATTEMPTS in
     * scheduleReconnect.
     */
    private var reconnectAttempt = 0
    private var reconnectJob: Job? = null

    private val gson = Gson()

    // === 状态 ===
    private val _connectionState = MutableStateFlow(MediasoupConnectionState.DISCONNECTED)
    val connectionState: StateFlow<MediasoupConnectionState> = _connectionState.asStateFlow()

    // === 广播消息流 ===
    private val _broadcastMessages = MutableSharedFlow<MediasoupMessage>(replay = 1, extraBufferCapacity = 16)
    /**
     * replay = 1 hands a late subscriber the most recent broadcast. The 16 extra slots let emits
     * from the launched parsing coroutines pass without suspending while collectors lag.
     */
    val broadcastMessages: SharedFlow<MediasoupMessage> = _broadcastMessages.asSharedFlow()

    // === 未解析的 JSON 原始消息流 ===
    private val _rawMessages = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 16)
    /**
     * Every received text is offered here before parsing. With no replay, text is lost if nobody
     * is collecting or the 16-slot buffer is full, because tryEmit does not wait.
     */
    val rawMessages: SharedFlow<String> = _rawMessages.asSharedFlow()

    // === 正在等待响应的请求（按请求类型排队） ===
    private val pendingRequests = ConcurrentHashMap<String, ConcurrentLinkedQueue<CompletableDeferred<JsonObject>>>()

    // =========================================================================
    // 连接管理
    // =========================================================================

    /** 连接 mediasoup WebSocket 服务器 */
    fun connect() {
        // True when called from a running reconnect job, so the attempt count carries on.
        val isRetry = reconnectJob?.isActive == true
        // Replacing a live socket goes through disconnect, which also cancels every waiting
        // request and sets DISCONNECTED just before the state moves on to CONNECTING.
        if (webSocket != null) {
            Log.w(TAG, "已有连接，先断开旧连接")
            disconnect()
        }

        _connectionState.value = MediasoupConnectionState.CONNECTING
        // A fresh connect starts the backoff count over, while a call from the reconnect coroutine
        // keeps the count so the delays keep growing.
        if (!isRetry) reconnectAttempt = 0

        try {
            val request = Request.Builder()
                .url(wsUrl)
                .addHeader("Authorization", "Bearer $jwtToken")
                .build()

            // newWebSocket returns at once; success or failure is reported later through the
            // listener, which is why callers use awaitConnection.
            webSocket = httpClient.newWebSocket(request, createWebSocketListener())

            Log.d(TAG, "开始连接 mediasoup 服务器: $wsUrl")
        } catch (e: Exception) {
            Log.e(TAG, "创建 WebSocket 连接失败: ${e.message}", e)
            _connectionState.value = MediasoupConnectionState.ERROR
            // Only exceptions thrown while building the request or socket reach here, for example
            // a malformed wsUrl, and they enter the same retry path as a socket failure.
            scheduleReconnect()
        }
    }

    /**
     * 等待 WebSocket 连接建立
     *
     * @param timeoutMs 超时时间（毫秒），默认 10 秒
     * @return true 表示连接成功，false 表示超时或失败
     */
    suspend fun awaitConnection(timeoutMs: Long = 10000): Boolean {
        return try {
            withTimeout(timeoutMs) {
                // Only CONNECTED or ERROR end the wait; RECONNECTING and DISCONNECTED keep it
                // waiting. Because connectionState is a StateFlow, a state that is already
                // CONNECTED returns at once.
                connectionState.first { it == MediasoupConnectionState.CONNECTED || it == MediasoupConnectionState.ERROR }
            }
            // The state is read again so that an ERROR result gives false and not true.
            _connectionState.value == MediasoupConnectionState.CONNECTED
        } catch (e: TimeoutCancellationException) {
            Log.e(TAG, "等待 WebSocket 连接超时 (${timeoutMs}ms)")
            false
        } catch (e: Exception) {
            Log.e(TAG, "等待 WebSocket 连接异常: ${e.message}")
            false
        }
    }

    /** 断开连接 */
    fun disconnect() {
        Log.d(TAG, "断开 mediasoup 连接")
        // Cancelling the job first keeps a pending retry from reopening a socket the caller asked
        // to close.
        reconnectJob?.cancel()
        reconnectJob = null

        // 取消所有待处理的请求
        pendingRequests.values.forEach { queue ->
            queue.forEach { deferred ->
                deferred.cancel()
            }
            queue.clear()
        }
        pendingRequests.clear()

        webSocket?.close(1000, "User disconnect")
        // Clearing the field before onClosed arrives makes the listener's identity check ignore
        // that callback, so a user disconnect does not schedule a reconnect.
        webSocket = null
        _connectionState.value = MediasoupConnectionState.DISCONNECTED
    }

    // =========================================================================
    // 发送请求
    // =========================================================================

    /**
     * 发送请求并等待响应
     *
     * @param message 请求消息
     * @param timeoutMs 超时时间（毫秒），默认 10 秒
     * @return 服务端响应 JsonObject，超时或失败返回 null
     */
    suspend fun sendRequest(message: MediasoupMessage, timeoutMs: Long = 10000): JsonObject? {
        // This only checks that a socket object exists, not that it is open. Messages sent before
        // onOpen are queued by OkHttp.
        if (webSocket == null) {
            Log.e(TAG, "WebSocket 未连接，无法发送请求: ${message.type}")
            return null
        }

        val json = gson.toJson(message)
        when (message.type) {
            "createConsumerTransport", "connectProducerTransport", "produce",
            "createProducerTransport", "consume", "connectConsumerTransport" ->
                Log.i(TAG, "[诊断] → sendRequest: $json")
            else -> Log.d(TAG, "→ 发送: $json")
        }

        val deferred = CompletableDeferred<JsonObject>()

        return try {
            // The deferred is queued before send so that a fast reply cannot arrive before there
            // is anything to match it. Queues are FIFO per type, so two concurrent produce calls
            // receive replies in send order.
            withTimeout(timeoutMs) {
                // 按类型存入队列
                pendingRequests.computeIfAbsent(message.type) { ConcurrentLinkedQueue() }
                    .add(deferred)

                // 发送消息
                webSocket!!.send(json)
                // Resolves with the matched reply, including an error object, which is returned as
                // a normal result. It throws if failAllPending or disconnect ends the request.
                deferred.await()
            }
        } catch (e: TimeoutCancellationException) {
            Log.e(TAG, "请求超时: ${message.type}")
            // Removing the timed-out deferred keeps a late reply from being handed to it instead
            // of to the next request of the same type.
            pendingRequests[message.type]?.remove(deferred)
            null
        } catch (e: Exception) {
            Log.e(TAG, "发送请求失败: ${message.type}, ${e.message}", e)
            pendingRequests[message.type]?.remove(deferred)
            // The catch also sees CancellationException. Rethrowing it when the caller's own
            // coroutine is cancelled keeps cancellation working, while a deferred cancelled by
            // disconnect still yields null.
            currentCoroutineContext().ensureActive()
            null
        }
    }

    /** 发送单向消息（不等待响应） */
    fun send(message: MediasoupMessage) {
        val json = gson.toJson(message)
        Log.d(TAG, "→ 发送(单向): $json")
        // Dropped without any log when there is no socket.
        webSocket?.send(json)
    }

    // =========================================================================
    // WebSocket 监听器
    // =========================================================================

    private fun createWebSocketListener(): WebSocketListener {
        return object : WebSocketListener() {

            override fun onOpen(webSocket: WebSocket, response: Response) {
                Log.i(TAG, "✅ mediasoup WebSocket 已连接")
                _connectionState.value = MediasoupConnectionState.CONNECTED
                // A successful open clears the backoff count, so a later drop starts again at a
                // 1000 ms delay.
                reconnectAttempt = 0
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val shortText = text.take(300)
                val responseType = try {
                    JsonParser.parseString(text).asJsonObject.get("type")?.asString
                } catch (e: Exception) { null }

                when (responseType) {
                    "producerTransportCreated", "produced", "consumed", "error",
                    "producerTransportConnected", "consumerTransportCreated",
                    "consumerTransportConnected" ->
                        Log.i(TAG, "[诊断] ← 收到: $shortText")
                    else -> Log.d(TAG, "← 收到: $shortText")
                }
                // Raw text is published even when later parsing fails or the message has no type.
                _rawMessages.tryEmit(text)

                try {
                    val jsonObject = JsonParser.parseString(text).asJsonObject
                    // Messages without a type field are ignored after the raw emit.
                    val type = jsonObject.get("type")?.asString ?: return

                    // 区分广播事件和请求响应
                    if (isBroadcastType(type)) {
                        handleBroadcast(type, jsonObject)
                    } else {
                        // 检查是否是错误
                        if (type == "error") {
                            val message = jsonObject.get("message")?.asString
                            Log.w(TAG, "服务端错误: $message")
                            // 尝试完成第一个待处理请求
                            val queue = pendingRequests.values.firstOrNull { it.isNotEmpty() }
                            queue?.poll()?.complete(jsonObject)
                            return
                        }

                        // 按类型匹配待处理请求
                        val deferred = findPendingRequest(type)
                        if (deferred != null) {
                            deferred.complete(jsonObject)
                        } else {
                            Log.d(TAG, "未匹配到待处理请求: type=$type")
                            // Replies that arrive with nothing waiting, such as a "produced" after
                            // its request timed out, are still parsed and emitted as broadcasts
                            // when their type is known.
                            handleUnmatchedMessage(type, jsonObject)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "解析消息失败: ${e.message}", e)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "WebSocket 正在关闭: code=$code, reason=$reason")
                // Answers the server's close frame with code 1000 so the close handshake completes
                // and onClosed follows.
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(TAG, "WebSocket 已关闭: code=$code, reason=$reason")
                // Callbacks from a socket that connect or disconnect already replaced are ignored,
                // so only the current socket changes state or triggers a reconnect.
                if (webSocket !== this@MediasoupSignalingClient.webSocket) return
                _connectionState.value = MediasoupConnectionState.DISCONNECTED
                failAllPending("连接已关闭")
                scheduleReconnect()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e(TAG, "WebSocket 连接失败: ${t.message}, response=${response?.code}")
                // After a failure the dead socket stays in the field. The next connect call sees
                // it as an existing connection and disconnects it first.
                if (webSocket !== this@MediasoupSignalingClient.webSocket) return
                _connectionState.value = MediasoupConnectionState.ERROR
                failAllPending("连接失败: ${t.message}")
                scheduleReconnect()
            }
        }
    }

    // =========================================================================
    // 消息解析 & 分发
    // =========================================================================

    /**
     * 判断是否为广播消息类型
     */
    private fun isBroadcastType(type: String): Boolean {
        // The types here go to handleBroadcast and are never matched against pending requests,
        // even if a request of a similar name is waiting.
        return type in setOf(
            "newProducer", "producerClosed", "producerMuted",
            "consumerClosed", "speakerChanged", "memberJoined",
            "memberLeft", "moderationUploaded", "moderationResult"
        )
    }

    /**
     * 处理广播消息
     */
    private fun handleBroadcast(type: String, json: JsonObject) {
        // Parsing runs in coroutineScope, so emission order between two quick broadcasts follows
        // coroutine scheduling. Parse errors are logged and do not reach onMessage.
        coroutineScope.launch {
            try {
                val message: MediasoupMessage? = when (type) {
                    "newProducer" -> gson.fromJson(json, NewProducer::class.java)
                    "producerClosed" -> gson.fromJson(json, ProducerClosed::class.java)
                    "producerMuted" -> gson.fromJson(json, ProducerMuted::class.java)
                    "consumerClosed" -> gson.fromJson(json, ConsumerClosed::class.java)
                    "speakerChanged" -> gson.fromJson(json, SpeakerChanged::class.java)
                    "memberJoined" -> gson.fromJson(json, MemberJoined::class.java)
                    "memberLeft" -> gson.fromJson(json, MemberLeft::class.java)
                    "moderationUploaded" -> gson.fromJson(json, ModerationUploaded::class.java)
                    "moderationResult" -> gson.fromJson(json, ModerationResult::class.java)
                    "joinedRoom" -> gson.fromJson(json, JoinedRoom::class.java)
                    "produced" -> gson.fromJson(json, Produced::class.java)
                    else -> null
                }
                if (message != null) {
                    _broadcastMessages.emit(message)
                }
            } catch (e: Exception) {
                Log.e(TAG, "处理广播消息失败: $type, ${e.message}", e)
            }
        }
    }

    /**
     * 处理未匹配到请求的消息
     */
    private fun handleUnmatchedMessage(type: String, json: JsonObject) {
        // Types outside this list, or JSON that Gson cannot map, produce no emission. Failures are
        // logged only at debug level.
        coroutineScope.launch {
            try {
                val message: MediasoupMessage? = when (type) {
                    "consumerClosed" -> gson.fromJson(json, ConsumerClosed::class.java)
                    "newProducer" -> gson.fromJson(json, NewProducer::class.java)
                    "producerClosed" -> gson.fromJson(json, ProducerClosed::class.java)
                    "producerMuted" -> gson.fromJson(json, ProducerMuted::class.java)
                    "speakerChanged" -> gson.fromJson(json, SpeakerChanged::class.java)
                    "moderationUploaded" -> gson.fromJson(json, ModerationUploaded::class.java)
                    "moderationResult" -> gson.fromJson(json, ModerationResult::class.java)
                    "produced" -> gson.fromJson(json, Produced::class.java)
                    else -> null
                }
                if (message != null) {
                    _broadcastMessages.emit(message)
                }
            } catch (e: Exception) {
                Log.d(TAG, "未处理的未知消息: type=$type")
            }
        }
    }

    /**
     * 根据响应类型查找待处理的请求
     */
    private fun findPendingRequest(responseType: String): CompletableDeferred<JsonObject>? {
        // 响应类型 -> 请求类型的映射
        val expectedRequestType = when (responseType) {
            "routerRtpCapabilities" -> "getRouterRtpCapabilities"
            "producerTransportCreated" -> "createProducerTransport"
            "produced" -> "produce"
            "consumed" -> "consume"
            "consumerResumed" -> "resumeConsumer"
            "producerTransportConnected" -> "connectProducerTransport"
            "consumerTransportCreated" -> "createConsumerTransport"
            "consumerTransportConnected" -> "connectConsumerTransport"
            "joinedRoom" -> "joinRoom"
            else -> null
        }
        return expectedRequestType?.let {
            // poll takes the oldest waiting deferred, or null when the queue is empty or absent.
            pendingRequests[it]?.poll()
        }
    }

    /**
     * 使所有待处理的请求失败（连接关闭时）
     */
    private fun failAllPending(reason: String) {
        // Exceptional completion makes each waiting sendRequest catch the IllegalStateException
        // and return null.
        pendingRequests.values.forEach { queue ->
            queue.forEach { deferred ->
                deferred.completeExceptionally(IllegalStateException(reason))
            }
            queue.clear()
        }
        pendingRequests.clear()
    }

    // =========================================================================
    // 重连逻辑
    // =========================================================================

    private fun scheduleReconnect() {
        // After the fifth retry the client stays in ERROR until connect is called again by the
        // caller.
        if (reconnectAttempt >= MAX_RECONNECT_ATTEMPTS) {
            Log.e(TAG, "已达最大重连次数 ($MAX_RECONNECT_ATTEMPTS)，停止重连")
            _connectionState.value = MediasoupConnectionState.ERROR
            return
        }

        // Cancelling any earlier job ensures that only one delayed connect is pending at a time.
        reconnectJob?.cancel()
        reconnectJob = coroutineScope.launch {
            // 指数退避，上限 MAX_RECONNECT_DELAY_MS
            val delayMs = minOf(
                BASE_RECONNECT_DELAY_MS * (2.0.pow(reconnectAttempt).toLong()),
                MAX_RECONNECT_DELAY_MS
            )
            // Incremented inside the coroutine, so the first retry computes 2^0 and waits 1000 ms,
            // and its log reports attempt 1.
            reconnectAttempt++

            Log.d(TAG, "将在 ${delayMs}ms 后第 $reconnectAttempt 次重连")
            _connectionState.value = MediasoupConnectionState.RECONNECTING

            delay(delayMs)
            // Calling connect while this job is still active makes isRetry true, so the attempt
            // count is kept.
            connect()
        }
    }
}
