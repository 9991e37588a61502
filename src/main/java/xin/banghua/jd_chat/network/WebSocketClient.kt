/*
 * Keeps one OkHttp WebSocket chat connection per client. It turns outgoing chat content into JSON
 * ChatMessage frames and parses incoming frames into either the messages StateFlow or one of three
 * side-event SharedFlows. connect() builds the socket and its listener; onOpen starts the 240 s
 * heartbeat sender and the 30 s idle check, then resends whatever is parked in outbox, while
 * onFailure, most onClosed codes and the idle check all lead into scheduleReconnect. Content sends
 * go through sendRawMessage, which pools a local copy with status SENT, PENDING_SEND or FAILED,
 * and server ACK frames later rewrite that status and sequence by messageId. State shared across
 * these paths is the current webSocket reference, lastMessageTime, outbox and the isReconnecting
 * and isManuallyDisconnected flags; disconnect() sets the manual flag before closing so the close
 * callback does not start a reconnect.
 */
package xin.banghua.jd_chat.network

import android.util.Log

import com.google.gson.Gson

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import xin.banghua.jd_chat.debug.WebSocketDebugHelper
import xin.banghua.jd_chat.network.models.Attachment
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.LocationInfo
import xin.banghua.jd_chat.network.models.QuoteInfo

class WebSocketClient(
    private val tokenProvider: () -> String,
    private val currentUserId: Long,
    private val deviceId: String,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Timings are in milliseconds. The idle check compares against CONNECTION_TIMEOUT once every
     * HEARTBEAT_CHECK_INTERVAL, so an idle socket is noticed somewhere between 300 s and about 330
     * s after the last counted activity.
     */
    companion object {
        private const val TAG = "WebSocketClient"

        /** 心跳发送间隔（4分钟） */
        private const val HEARTBEAT_SEND_INTERVAL = 240_000L

        /** 连接健康检测间隔（30秒） */
        private const val HEARTBEAT_CHECK_INTERVAL = 30_000L

        /** 连接超时阈值（5分钟无消息） */
        private const val CONNECTION_TIMEOUT = 300_000L

        /** 快速重连最大次数 */
        private const val MAX_RECONNECT_TIMES = 10

        /** 最大重连延迟（60秒） */
        private const val MAX_RECONNECT_DELAY = 60_000L

        /** 慢速自愈重试间隔（1分钟，快速重连全部失败后生效） */
        private const val SLOW_RETRY_INTERVAL = 60_000L

        /** 随机抖动范围（0-1秒） */
        private const val JITTER_MAX_MS = 1000L
    }

    private val baseUrl = org.openapitools.client.infrastructure.ApiClient.defaultBasePath.trimEnd('/').replaceFirst("http", "ws")

    /**
     * Current socket. The listener callbacks compare their own socket argument with this field by
     * identity, so late callbacks from a socket that connect() has already replaced are ignored.
     */
    private var webSocket: WebSocket? = null
    /**
     * OkHttp sends a ping every 30 s and fails the socket, reaching onFailure, when no pong comes
     * back. Pongs never reach onMessage, so they do not refresh lastMessageTime.
     */
    private val httpClient = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS) // OkHttp层自动Ping，配合业务心跳
        .build()
    private val gson = Gson()

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    /**
     * Written by the connect coroutine, the OkHttp listener and the reconnect loop. The reconnect
     * poll reads it to decide the outcome of each attempt.
     */
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)

    /** 对方正在输入事件流 */
    private val _typingEvents = MutableSharedFlow<ChatMessage>(extraBufferCapacity = 8)
    /**
     * These side-event flows have no replay. A tryEmit made while nobody collects is lost, and
     * when collectors exist but the extra buffer is full, tryEmit returns false and the event is
     * dropped as well.
     */
    val typingEvents: SharedFlow<ChatMessage> = _typingEvents.asSharedFlow()

    /** 已读回执事件流 */
    private val _readReceiptEvents = MutableSharedFlow<ChatMessage>(extraBufferCapacity = 16)
    val readReceiptEvents: SharedFlow<ChatMessage> = _readReceiptEvents.asSharedFlow()

    /** 语音转文字结果事件流（VOICE_TEXT 消息） */
    private val _voiceTextEvents = MutableSharedFlow<ChatMessage>(extraBufferCapacity = 16)
    val voiceTextEvents: SharedFlow<ChatMessage> = _voiceTextEvents.asSharedFlow()

    /**
     * Messages waiting for resend, keyed by messageId and paired with the time they were queued.
     * sendRawMessage adds to it when a send is refused, enqueuePending adds from outside,
     * handleAck removes on acknowledgement, and flushOutbox drains it on each onOpen after
     * dropping entries older than outboxTtlMs.
     */
    private val outbox = java.util.concurrent.ConcurrentHashMap<String, Pair<ChatMessage, Long>>()
    private val outboxTtlMs = 300_000L // 待发队列有效期 5 分钟

    // 心跳机制
    private var lastMessageTime = System.currentTimeMillis()
    /**
     * Handles to the two periodic loops. Each start function cancels the previous job first, so a
     * restart replaces a loop rather than adding a second one.
     */
    private var heartbeatCheckJob: Job? = null
    private var heartbeatSendJob: Job? = null

    // 重连标志 + 手动断开标志
    @Volatile
    private var isReconnecting = false
    /**
     * Volatile because these flags are written from callers, OkHttp listener threads and
     * coroutines. isReconnecting makes scheduleReconnect return early while a reconnect coroutine
     * is in progress. isManuallyDisconnected is set by disconnect(); once it is true,
     * scheduleReconnect refuses to start and a running reconnect loop exits at its next check.
     */
    @Volatile
    private var isManuallyDisconnected = false

    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * Runs on coroutineScope, so it returns before the socket exists. The order matters: the old
     * socket is closed and both heartbeat jobs are cancelled before the field is overwritten, so
     * the old socket's callbacks fail the identity checks and its loops cannot fire against the
     * new connection. Any exception while building the request, including one thrown by
     * tokenProvider, goes to scheduleReconnect.
     */
    fun connect() {
        coroutineScope.launch {
            try {
                _connectionState.value = ConnectionState.CONNECTING

                // 先关闭旧的 WebSocket（避免多连接并发）
                webSocket?.close(1000, "Replaced by new connection")
                stopHeartbeatSender()
                stopHeartbeatCheck()

                // 获取有效token
                val token = tokenProvider()
                Log.d(TAG, "获取到的 Token: ${if (token.isNotEmpty()) "***" else "空"}")
                Log.d(TAG, "当前用户 ID: ${currentUserId}")

                // token 同时放在 URL 参数和 Header 中
                val wsUrl = if (token.isNotEmpty()) {
                    "$baseUrl/ws/chat?token=${java.net.URLEncoder.encode(token, "UTF-8")}&deviceId=${java.net.URLEncoder.encode(deviceId, "UTF-8")}"
                } else {
                    "$baseUrl/ws/chat?deviceId=${java.net.URLEncoder.encode(deviceId, "UTF-8")}"
                }

                // A non-empty token and the deviceId are URL-encoded into the query. The
                // Authorization header is added either way, carrying an empty value after "Bearer
                // " when tokenProvider returns an empty string.
                val request = Request.Builder()
                    .url(wsUrl)
                    .addHeader("Authorization", "Bearer $token")
                    .build()

                Log.d(TAG, "正在连接 WebSocket: $baseUrl/ws/chat")
                Log.d(TAG, "请求头 Authorization: Bearer ${if (token.isNotEmpty()) "***" else "空"}")

                webSocket = httpClient.newWebSocket(request, object : WebSocketListener() {
                    // Sets CONNECTED first, which is the state the reconnect poll waits for. It
                    // then restarts both heartbeat loops and resends the outbox on the fresh
                    // socket.
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        _connectionState.value = ConnectionState.CONNECTED
                        startHeartbeatSender()
                        startConnectionHealthCheck()
                        flushOutbox() // 重连后先重发待确认消息
                        Log.d(TAG, "WebSocket 连接成功")
                        Log.d(TAG, "响应状态码: ${response.code}")
                        Log.d(TAG, "响应头: ${response.headers}")
                    }

                    // Every incoming text frame counts as activity for the health check, even one
                    // that later fails to parse. Frames are dispatched by type: ACK, TYPING,
                    // READ_RECEIPT and VOICE_TEXT leave early for handleAck or their event flows.
                    // Everything else, including HEARTBEAT, goes to addMessage, which drops
                    // HEARTBEAT itself.
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        lastMessageTime = System.currentTimeMillis()
                        Log.d(TAG, "[RCV-DIAG] onMessage 回调触发, client=${this@WebSocketClient.hashCode()}, 收到服务器消息: ${text.take(200)}")
                        Log.d(
                            "WebSocketClient",
                            "[MSG-LISTENER] OkHttp onMessage: 收到原始帧, len=${text.length}, client=${this@WebSocketClient.hashCode()}, connState=${_connectionState.value}, _messages池=${_messages.value.size}条"
                        )
                        // 记录接收的消息
                        WebSocketDebugHelper.logMessageReceived(text)

                        // When Gson cannot parse a frame, the error is logged and the frame is
                        // dropped without reaching any flow.
                        try {
                            val message = parseMessage(text)
                            Log.d(TAG, "[RCV-DIAG] parseMessage 成功: type=${message.type}, messageId=${message.messageId}, from=${message.fromUserId}, to=${message.toUserId}")

                            Log.d(
                                "WebSocketClient",
                                "[MSG-LISTENER] parseMessage → type=${message.type}, messageId=${message.messageId?.take(8)}, from=${message.fromUserId}, to=${message.toUserId}, seq=${message.sequence}"
                            )

                            // 处理服务器 ACK
                            if (message.type == "ACK") {
                                Log.d(TAG, "[RCV-DIAG] 收到 ACK，直接调用 handleAck")
                                Log.d("WebSocketClient", "[MSG-LISTENER] ACK 分支: 调用 handleAck → _messages emit, _messages池后=${_messages.value.size}条")
                                // An ACK carries the acknowledged messageId in content. handleAck
                                // clears that id from outbox and rewrites the pooled copy's status
                                // and sequence.
                                handleAck(message)
                                return
                            }

                            // 对方正在输入：轻量事件流，不落 _messages
                            if (message.type == "TYPING") {
                                Log.d("WebSocketClient", "[MSG-LISTENER] TYPING 事件: from=${message.fromUserId}")
                                _typingEvents.tryEmit(message)
                                return
                            }

                            // 已读回执：走事件流，不落 _messages
                            if (message.type == "READ_RECEIPT") {
                                Log.d(TAG, "[ReadReceipt] onMessage 收到回执: from=${message.fromUserId}, to=${message.toUserId}, content=${message.content}")
                                _readReceiptEvents.tryEmit(message)
                                return
                            }

                            // 语音转文字结果：走事件流，不落 _messages
                            if (message.type == "VOICE_TEXT") {
                                Log.d(TAG, "[VoiceText] onMessage 收到转写文本: content=${message.content}")
                                _voiceTextEvents.tryEmit(message)
                                return
                            }

                            // 聊天室消息诊断日志
                            if (message.type?.startsWith("CHAT_ROOM_") == true) {
                                Log.d(TAG, "[ROOM-MSG-DIAG] OkHttp onMessage 收到聊天室消息: type=${message.type}, msgId=${message.messageId?.take(8)}, roomId=${message.roomId}, fromUserId=${message.fromUserId}, status=${message.status}")
                            }
                            // CHAT_ROOM_ frames get extra logging only and enter the same pool as
                            // direct messages. Incoming content is upserted by messageId, so a
                            // server echo of a message already pooled by this client replaces the
                            // local copy in place.
                            addMessage(message)
                            Log.d(TAG, "[RCV-DIAG] addMessage 完成, _messages.size=${_messages.value.size}")

                            Log.d(
                                "WebSocketClient",
                                "[MSG-LISTENER] addMessage 完成: type=${message.type}, _messages池=${_messages.value.size}条, 是否触发emit=${!setOf("HEARTBEAT", "READ_RECEIPT", "TYPING", "ACK").contains(message.type)}"
                            )
                        } catch (e: Exception) {
                            Log.e(TAG, "[RCV-DIAG] 解析消息失败", e)
                            Log.e("WebSocketClient", "[MSG-LISTENER] parseMessage 异常: ${e.message}", e)
                        }
                    }

                    // Only a failure of the current socket moves the state to ERROR and schedules
                    // a reconnect; scheduleReconnect itself skips the reconnect after
                    // disconnect(). ERROR is also the state that ends a reconnect attempt's 15 s
                    // poll early.
                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        // 已被新连接替换的旧 socket 失败回调，不影响当前连接状态
                        if (webSocket !== this@WebSocketClient.webSocket) return
                        _connectionState.value = ConnectionState.ERROR
                        Log.e(TAG, "WebSocket 连接失败: ${t.message}")
                        Log.e("WebSocketClient", "[MSG-LISTENER] ⚠️ onFailure: client=${this@WebSocketClient.hashCode()}, error=${t.message}, _messages池=${_messages.value.size}条, connState=ERROR")

                        if (response != null) {
                            Log.e(TAG, "失败响应状态码: ${response.code}")
                            Log.e(TAG, "失败响应头: ${response.headers}")
                        }

                        // 自动重连
                        scheduleReconnect()
                    }

                    // There are three outcomes. A stale socket is ignored entirely. Code 4001
                    // leaves the state DISCONNECTED with no retry. Any other code leaves
                    // DISCONNECTED and reconnects unless disconnect() was called. Example:
                    // disconnect() closes with 1000 after the flag is already true, so no
                    // reconnect is scheduled.
                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        // 已被新连接替换的旧 socket 关闭回调，不影响当前连接状态
                        if (webSocket !== this@WebSocketClient.webSocket) {
                            Log.d(TAG, "旧 WebSocket 关闭回调，忽略: $code, $reason")
                            return
                        }
                        // code=4001 表示旧 Session 被新连接替换，不触发重连
                        if (code == 4001) {
                            Log.d(TAG, "Session 已被新连接替换 (code=4001)，不触发重连")
                            Log.d("WebSocketClient", "[MSG-LISTENER] onClosed: code=4001 (Session替换), client=${this@WebSocketClient.hashCode()}, 不重连")
                            _connectionState.value = ConnectionState.DISCONNECTED
                            return
                        }
                        _connectionState.value = ConnectionState.DISCONNECTED
                        Log.d(TAG, "WebSocket 连接关闭: $code, $reason")
                        Log.w(
                            "WebSocketClient",
                            "[MSG-LISTENER] ⚠️ onClosed: code=$code, reason=$reason, client=${this@WebSocketClient.hashCode()}, _messages池=${_messages.value.size}条, 将自动重连=${!isManuallyDisconnected}"
                        )

                        // 只有非手动断开时才触发重连
                        if (!isManuallyDisconnected) {
                            scheduleReconnect()
                        }
                    }
                })
            } catch (e: Exception) {
                Log.e(TAG, "连接异常", e)
                scheduleReconnect()
            }
        }
    }

    /**
     * The flag is set before close() so that the onClosed callback and any reconnect loop already
     * running see it. The state is not changed here; it becomes DISCONNECTED when the close
     * callback for this socket arrives.
     */
    fun disconnect() {
        // 标记手动断开，防止 scheduleReconnect 再次连接
        isManuallyDisconnected = true
        stopHeartbeatSender()  // 立即停发心跳，不等服务端探测
        stopHeartbeatCheck()
        webSocket?.close(1000, "Normal closure")
    }

    /**
     * 暂停连接健康检查。
     *
     * 只取消检测 Job，不修改 lastMessageTime，也不停止心跳发送。
     *
     * 配对：[resumeHeartbeatCheck]
     */
    fun pauseHeartbeatCheck() {
        // The cancelled job reference is kept; resumeHeartbeatCheck starts a new job rather than
        // reusing this one.
        heartbeatCheckJob?.cancel()
    }

    /**
     * 恢复连接健康检查。
     *
     * 仅在已连接且 WebSocket 存在时重新启动检测；否则只记录日志，不主动重连。
     *
     * 配对：[pauseHeartbeatCheck]
     */
    fun resumeHeartbeatCheck() {
        val state = _connectionState.value
        val hasWs = webSocket != null
        Log.d(TAG, "resumeHeartbeatCheck: 当前状态=$state, webSocket=$hasWs")
        // 只在连接正常且 WebSocket 存在时重启心跳
        if (state == ConnectionState.CONNECTED && webSocket != null) {
            startConnectionHealthCheck()  // 重启健康检查
            // 发送任务不需要恢复实例，因为 startHeartbeatSender 的 while(isActive) 循环不受影响
        } else {
            Log.w(TAG, "WebSocket 未连接，跳过恢复心跳（由 WebSocketManager.onAppForeground 触发重连）")
        }
    }

    /**
     * Callers may pass their own messageId, so an entry with the same id already in the pool is
     * replaced rather than duplicated. Without one, a random UUID is used.
     */
    fun sendTextMessage(content: String, toUserId: Long, messageId: String? = null, quote: QuoteInfo? = null) {
        sendRichMessage(toUserId, content, messageType = "TEXT", messageId = messageId, quote = quote)
    }

    fun sendImageMessage(
        toUserId: Long,
        imageUrl: String,
        thumbnailUrl: String? = null,
        width: Int? = null,
        height: Int? = null,
        size: Long? = null,
        caption: String? = null,
        imageVersions: Map<String, String>? = null,  // 多版本图片地址
        messageId: String? = null
    ) {
        // The media helpers wrap the URL in a single Attachment with a fresh random id and a fixed
        // MIME type (image/jpeg here, video/mp4 for video). The caption is sent as content and
        // falls back to an empty string.
        val attachment = Attachment(
            id = UUID.randomUUID().toString(),
            url = imageUrl,
            thumbnailUrl = thumbnailUrl,
            mimeType = "image/jpeg",
            size = size,
            width = width,
            height = height,
            versions = imageVersions
        )
        sendRichMessage(toUserId, caption ?: "", messageType = "IMAGE", attachments = listOf(attachment), messageId = messageId)
    }

    fun sendVoiceMessage(
        toUserId: Long,
        voiceUrl: String,
        duration: Double,
        size: Long? = null,
        voiceFormats: Map<String, String>? = null,
        mimeType: String = "audio/aac",  // 语音默认 AAC 格式
        messageId: String? = null
    ) {
        // Voice content is always empty, so the clip is described only by the attachment. Its MIME
        // type defaults to audio/aac but can be overridden.
        val attachment = Attachment(
            id = UUID.randomUUID().toString(),
            url = voiceUrl,
            mimeType = mimeType,
            size = size,
            duration = duration,
            voiceFormats = voiceFormats
        )
        sendRichMessage(toUserId, "", messageType = "VOICE", attachments = listOf(attachment), messageId = messageId)
    }

    fun sendVideoMessage(
        toUserId: Long,
        videoUrl: String,
        thumbnailUrl: String? = null,
        duration: Double? = null,
        width: Int? = null,
        height: Int? = null,
        size: Long? = null,
        caption: String? = null,
        messageId: String? = null
    ) {
        val attachment = Attachment(
            id = UUID.randomUUID().toString(),
            url = videoUrl,
            thumbnailUrl = thumbnailUrl,
            mimeType = "video/mp4",
            size = size,
            duration = duration,
            width = width,
            height = height
        )
        sendRichMessage(toUserId, caption ?: "", messageType = "VIDEO", attachments = listOf(attachment), messageId = messageId)
    }

    fun sendFileMessage(
        toUserId: Long,
        fileUrl: String,
        fileName: String,
        size: Long,
        mimeType: String? = null,
        messageId: String? = null
    ) {
        // The file name is also sent as the message content.
        val attachment = Attachment(
            id = UUID.randomUUID().toString(),
            url = fileUrl,
            fileName = fileName,
            size = size,
            mimeType = mimeType
        )
        sendRichMessage(toUserId, fileName, messageType = "FILE", attachments = listOf(attachment), messageId = messageId)
    }

    fun sendLocationMessage(
        toUserId: Long,
        longitude: Double,
        latitude: Double,
        address: String? = null,
        name: String? = null
    ) {
        val location = LocationInfo(
            longitude = longitude,
            latitude = latitude,
            address = address,
            name = name
        )
        // Location bypasses sendRichMessage and always gets a fresh UUID. Content falls back from
        // name to address to the fixed label; for example, a null name and address "X" give
        // content "X".
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = toUserId,
            content = name ?: address ?: "位置",
            type = "LOCATION",
            timestamp = System.currentTimeMillis(),
            location = location
        )
        sendRawMessage(message)
    }

    /**
     * 发送已读回执
     * @param toUserId 对方用户ID
     * @param readMessageId 被标记为已读的消息ID（保存在content字段）
     */
    fun sendReadReceipt(toUserId: Long, readMessageId: String) {
        // READ_RECEIPT is a control type, so sendPreparedMessage only sends it. It gets no pool
        // entry, and no outbox entry if the socket refuses it.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = toUserId,
            content = readMessageId,
            type = "READ_RECEIPT",
            timestamp = System.currentTimeMillis()
        )
        Log.d(TAG, "[ReadReceipt] 构造回执: from=$currentUserId, to=$toUserId, type=READ_RECEIPT, content=$readMessageId")
        sendPreparedMessage(message)
    }

    /**
     * 发送 ACK_RECEIVED 确认
     * @param toUserId 对方用户ID
     * @param receivedMessageId 收到的消息ID（保存在 content 字段）
     */
    fun sendAckReceived(toUserId: Long, receivedMessageId: String) {
        // Sent as type ACK with status RECEIVED and the received id in content, the same shape
        // handleAck reads from incoming ACKs.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = toUserId,
            content = receivedMessageId,
            type = "ACK",
            status = "RECEIVED",
            timestamp = System.currentTimeMillis()
        )
        Log.d(TAG, "[PENDING] 发送 ACK_RECEIVED: originalMessageId=$receivedMessageId, toUserId=$toUserId")
        sendPreparedMessage(message)
    }

    /**
     * 发送"对方正在输入"状态
     * @param toUserId 目标用户ID
     */
    fun sendTypingStatus(toUserId: Long) {
        // Unlike the other control messages, this goes through sendRawMessage. addMessage keeps it
        // out of the pool, but if the socket refuses the frame it is still parked in outbox and
        // later resent through sendPreparedMessage.
        sendRichMessage(toUserId, "", messageType = "TYPING")
    }

    /**
     * 发送表情贴纸消息
     * @param toUserId 对方用户ID
     * @param stickerId 表情ID（用于内部标识和动画资源映射）
     * @param unicode Unicode编码（作为内容，如 "U+1FAF5"）
     * @param imageUrl 表情图片URL（非动画时显示）
     * @param name 表情名称
     */
    fun sendStickerMessage(
        toUserId: Long,
        stickerId: String,
        unicode: String? = null,
        imageUrl: String? = null,
        name: String? = null
    ) {
        // Content prefers a non-empty unicode string and otherwise falls back to stickerId. The
        // attachment is built only for a non-empty imageUrl and reuses stickerId as its id, so two
        // sends of the same sticker carry the same attachment id.
        val content = unicode?.takeIf { it.isNotEmpty() } ?: stickerId
        // 构造附件（包含表情图片信息）
        val attachments = if (!imageUrl.isNullOrEmpty()) {
            listOf(Attachment(
                id = stickerId,  // 使用 sticker_id 作为附件ID
                url = imageUrl,
                mimeType = "image/webp"
            ))
        } else {
            null
        }
        sendRichMessage(toUserId, content, messageType = "STICKER", attachments = attachments)
    }

    private fun sendRichMessage(
        toUserId: Long,
        content: String,
        messageType: String,
        attachments: List<Attachment>? = null,
        location: LocationInfo? = null,
        messageId: String? = null,
        quote: QuoteInfo? = null
    ) {
        // Builds the common envelope: the sender is always currentUserId, the timestamp comes from
        // the local clock, and a missing messageId becomes a random UUID.
        val message = ChatMessage(
            messageId = messageId ?: UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = toUserId,
            content = content,
            type = messageType,
            timestamp = System.currentTimeMillis(),
            attachments = attachments,
            location = location,
            quote = quote
        )
        sendRawMessage(message)
    }

    /**
     * The outcome decides the pooled status. A JSON or send exception gives FAILED and nothing is
     * queued. When send returns false (no socket, or OkHttp refuses the frame because the socket
     * is closing or its outgoing buffer is full), the original message goes into outbox and a
     * PENDING_SEND copy is pooled. When send returns true, a SENT copy is pooled and the send
     * counts as activity. Outbox holds the unmodified message; the pool holds the status-stamped
     * copy.
     */
    private fun sendRawMessage(message: ChatMessage) {
        try {
            val json = gson.toJson(message)
            Log.d(TAG, "发送消息: type=${message.type}, messageId=${message.messageId}")
            if (message.type == "VOICE") {
                Log.d(TAG, "语音消息JSON: $json")
            }
            val sent = webSocket?.send(json) ?: false
            if (!sent) {
                Log.w(TAG, "[Ack] 消息未能立即发送，加入 outbox 等待重发: messageId=${message.messageId}")
                outbox[message.messageId] = Pair(message, System.currentTimeMillis())
                addMessage(message.copy(status = "PENDING_SEND"))
            } else {
                lastMessageTime = System.currentTimeMillis()
                addMessage(message.copy(status = "SENT"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送消息失败: ${e.message}", e)
            addMessage(message.copy(status = "FAILED"))
        }
    }

    /**
     * Public entry point for prebuilt messages. Control types are written once: the send result is
     * ignored and nothing is pooled or queued. Every other type takes the sendRawMessage path with
     * its status tracking.
     */
    fun sendPreparedMessage(message: ChatMessage) {
        // 控制消息（RECALL_MESSAGE/PARDON/NOT_OFFENDED/OFFENDED/READ_RECEIPT/TYPING/HEARTBEAT/ACK）只发送，不入本地池
        val controlTypes = setOf("RECALL_MESSAGE", "PARDON", "NOT_OFFENDED", "OFFENDED", "READ_RECEIPT", "TYPING", "HEARTBEAT", "ACK")
        if (message.type in controlTypes) {
            try {
                val json = gson.toJson(message)
                Log.d(TAG, "[ControlMsg] 发送${message.type}(仅发送，不入本地池): messageId=${message.messageId}")
                webSocket?.send(json)
            } catch (e: Exception) {
                Log.e(TAG, "[ControlMsg] 发送${message.type}失败: ${e.message}", e)
            }
            return
        }
        // 内容消息（TEXT/IMAGE/VOICE/LOCATION/FILE 等）：正常发送 + 入本地池
        sendRawMessage(message)
    }

    /**
     * 处理服务器 ACK，清理待确认队列
     */
    fun handleAck(ack: ChatMessage) {
        // An ACK with null content is ignored entirely.
        val acked = ack.content  // original messageId
        if (acked != null) {
            Log.d(TAG, "[Ack] 收到 ACK: originalMessageId=$acked, status=${ack.status}")
            // 从待确认队列移除
            if (outbox.remove(acked) != null) {
                Log.d(TAG, "[Ack] 已从 outbox 移除: $acked")
            }
            // 更新本地消息状态，修正服务端分配的 sequence
            val newStatus = when (ack.status) {
                "REJECTED" -> "FAILED"
                "DELIVERED" -> "DELIVERED"
                else -> "SENT"
            }
            // REJECTED becomes FAILED, DELIVERED stays DELIVERED, and anything else, including
            // null or RECEIVED, becomes SENT. Sequence takes the ACK's value when present and
            // otherwise keeps the pooled one; for example, pooled seq 12 with ACK seq 15 ends as
            // 15, and with a null ACK seq it stays 12. If no pooled message has that id, the pool
            // is unchanged.
            val oldSeq = _messages.value.find { it.messageId == acked }?.sequence
            _messages.update { list ->
                list.map {
                    if (it.messageId == acked) {
                        val corrected = ack.sequence ?: it.sequence  // 优先用 ACK 中的 sequence
                        Log.d(TAG, "[SEQ-DIAG] ACK 修正: messageId=$acked, status=$newStatus, oldSeq=$oldSeq, newSeq=$corrected, ackSeq=${ack.sequence}")
                        it.copy(status = newStatus, sequence = corrected)
                    } else it
                }
            }
        }
    }

    /**
     * 将发送失败的消息加入待确认队列
     */
    fun enqueuePending(message: ChatMessage) {
        // Queues the message without sending or pooling it; it waits for the next onOpen and its
        // TTL starts now. A later entry with the same messageId overwrites the earlier one.
        outbox[message.messageId] = Pair(message, System.currentTimeMillis())
    }

    /**
     * Runs on each onOpen. Example with the 300 s TTL: of two entries queued 400 s and 100 s ago,
     * the first is dropped and the second is resent.
     */
    private fun flushOutbox() {
        if (outbox.isEmpty()) return
        val now = System.currentTimeMillis()
        if (outbox.entries.removeIf { now - it.value.second > outboxTtlMs }) {
            Log.d(TAG, "[Ack] 清理过期 outbox 消息")
        }
        if (outbox.isNotEmpty()) {
            Log.d(TAG, "[Ack] 连接成功，重发 outbox 中 ${outbox.size} 条未确认消息")
            // 按原始发送时间升序重发，保证安全网队列内序正确
            val ordered = outbox.values.map { it.first }.sortedBy { it.timestamp }
            // The snapshotted entries are removed before resending. A resend that fails again is put back by
            // sendRawMessage with a fresh queue time, which also restarts its 5 minute TTL,
            // instead of being wiped afterwards.
            ordered.forEach { outbox.remove(it.messageId) }
            // Resent through sendPreparedMessage. A queued control-type message is sent once
            // without being queued again, while content goes back through sendRawMessage and is
            // pooled again with a fresh status.
            ordered.forEach { sendPreparedMessage(it) }
        }
    }

    @Deprecated("使用 sendTextMessage 代替", ReplaceWith("sendTextMessage(content, toUserId)"))
    fun sendMessage(content: String, toUserId: Long) {
        sendTextMessage(content, toUserId)
    }

    /**
     * Reflects the last state written by the listener or the reconnect loop; it stays CONNECTED
     * until OkHttp reports a failure or close.
     */
    fun isConnected(): Boolean {
        return _connectionState.value == ConnectionState.CONNECTED
    }

    private fun parseMessage(json: String): ChatMessage {
        // Gson fills fields by name and leaves absent ones null, so type and messageId can be null
        // here, and the callers compare them null-safely.
        return gson.fromJson(json, ChatMessage::class.java)
    }

    /**
     * Upsert keyed by messageId: a matching entry is replaced at its position, otherwise the
     * message is appended. Example: a PENDING_SEND copy at index 3 that is later resent
     * successfully is replaced at index 3 by its SENT copy. update retries its lambda on
     * concurrent writes, so the log inside may print more than once.
     */
    private fun addMessage(message: ChatMessage) {
        // 控制消息（心跳、已读回执、输入状态、ACK）不进内容消息池
        if (message.type in setOf("HEARTBEAT", "READ_RECEIPT", "TYPING", "ACK")) {
            Log.d(
                "WebSocketClient",
                "[MSG-LISTENER] addMessage 跳过控制消息: type=${message.type}, messageId=${message.messageId?.take(8)}"
            )
            return
        }
        // 聊天室消息诊断日志
        if (message.type?.startsWith("CHAT_ROOM_") == true) {
            Log.d(TAG, "[ROOM-MSG-DIAG] addMessage 聊天室消息入client池: type=${message.type}, msgId=${message.messageId?.take(8)}, roomId=${message.roomId}, fromUserId=${message.fromUserId}, _messages池前=${_messages.value.size}条, isReplacing=${_messages.value.any { it.messageId == message.messageId }}")
        }
        Log.d("WebSocketClient", "[SEQ-DIAG] 收到服务器消息(入 client 池): messageId=${message.messageId}, type=${message.type}, seq=${message.sequence}, ts=${message.timestamp}, from=${message.fromUserId}, status=${message.status}, content=${message.content?.take(30)}")
        Log.d(
            "WebSocketClient",
            "[MSG-LISTENER] addMessage 入池: type=${message.type}, id=${message.messageId?.take(8)}, seq=${message.sequence}, _messages池前=${_messages.value.size}条"
        )
        _messages.update { list ->
            val existingIndex = list.indexOfFirst { it.messageId == message.messageId }
            if (existingIndex >= 0) {
                Log.d(
                    "WebSocketClient",
                    "[MSG-LISTENER] addMessage 替换: id=${message.messageId?.take(8)}, 旧type=${list[existingIndex].type}, 新type=${message.type}"
                )
                val newList = list.toMutableList()
                newList[existingIndex] = message
                newList
            } else {
                list + message
            }
        }
        Log.d("WebSocketClient", "[MSG-LISTENER] addMessage 入池后: _messages池=${_messages.value.size}条")
    }

    /**
     * Runs two phases in one coroutine. The first makes up to MAX_RECONNECT_TIMES attempts with
     * capped exponential backoff. The second retries without limit every SLOW_RETRY_INTERVAL until
     * connected or until disconnect() is called. The finally block clears isReconnecting on every
     * exit, including cancellation of coroutineScope.
     */
    private fun scheduleReconnect() {
        // 防重连风暴：标记重连中，防多协程并发连接
        if (isReconnecting) {
            Log.d(TAG, "[重连] 已有重连任务在运行，跳过本次调度")
            return
        }
        // 手动断开时不重连
        if (isManuallyDisconnected) {
            Log.d("WebSocketClient", "[MSG-LISTENER] scheduleReconnect 跳过: client已手动断开(client=${this@WebSocketClient.hashCode()})")
            return
        }
        isReconnecting = true

        coroutineScope.launch {
            try {
                // ── 阶段一：快速重连（指数退避，最多 10 次，耗尽后自动进入阶段二）──
                for (i in 0 until MAX_RECONNECT_TIMES) {
                    // 手动断开检测（每次连接前）
                    if (isManuallyDisconnected) {
                        Log.d(
                            "WebSocketClient",
                            "[MSG-LISTENER] scheduleReconnect 循环中检测到手动断开，退出重连(client=${this@WebSocketClient.hashCode()})"
                        )
                        return@launch
                    }
                    val jitter = Random.nextLong(0, JITTER_MAX_MS)
                    // The delay is 5000·2^i capped at 60 s: i=0..3 gives 5, 10, 20 and 40 s, and
                    // i≥4 gives 60 s, plus 0–999 ms of jitter. Ten attempts add up to about 435 s
                    // of delay, not counting the polls.
                    val baseDelay = minOf((1 shl i) * 5000L, MAX_RECONNECT_DELAY)  // 5s→10s→20s→…≤60s
                    val delayTime = baseDelay + jitter
                    Log.d(TAG, "[重连] 准备第 ${i + 1}/${MAX_RECONNECT_TIMES} 次重连，延迟 ${delayTime}ms")
                    delay(delayTime)

                    // 等待延迟后再次检测手动断开
                    if (isManuallyDisconnected) {
                        Log.d(
                            "WebSocketClient",
                            "[MSG-LISTENER] scheduleReconnect delay后检测到手动断开，取消连接(client=${this@WebSocketClient.hashCode()})"
                        )
                        return@launch
                    }

                    // connect() only launches a coroutine. The state change arrives later from
                    // that coroutine and the listener, so the loop polls for it.
                    connect()

                    // 每 100ms 检查一次连接状态，最多等待 15 秒
                    var waited = 0
                    // Polls every 100 ms for up to 15 s. CONNECTED ends the whole reconnect; ERROR
                    // or DISCONNECTED moves to the next attempt. A poll that times out while still
                    // CONNECTING also moves on, and that socket stays open until the next
                    // connect() closes it.
                    poll@ while (waited < 15_000) {
                        delay(100)
                        waited += 100
                        when (_connectionState.value) {
                            ConnectionState.CONNECTED -> {
                                Log.i(TAG, "[重连] 第 ${i + 1} 次重连成功")
                                return@launch  // 成功，finally 重置标志
                            }

                            ConnectionState.ERROR, ConnectionState.DISCONNECTED -> {
                                Log.w(TAG, "[重连] 第 ${i + 1} 次重连失败，准备下一次重试")
                                break@poll
                            }

                            ConnectionState.CONNECTING -> {
                                Log.d(TAG, "[重连] 第 ${i + 1} 次重连中...")
                            }
                            else -> {}
                        }
                    }
                }
                // 快速重连耗尽，进入慢速自愈重试
                if (_connectionState.value != ConnectionState.CONNECTED && !isManuallyDisconnected) {
                    // Reached when the fast loop has run out; if it ended connected or after
                    // disconnect(), the coroutine just returns instead.
                    _connectionState.value = ConnectionState.FAILED
                    Log.e(TAG, "快速重连耗尽（${MAX_RECONNECT_TIMES} 次），启动慢速自愈重试（每 ${SLOW_RETRY_INTERVAL / 1000}s 一次）")
                } else {
                    return@launch
                }
                // ── 阶段二：慢速自愈重试（每 60s 一次，直到成功才停止）──
                while (isActive && !isManuallyDisconnected) {
                    // Each slow round waits a minute and returns if disconnected or already
                    // connected by another path. It then tries once and waits up to 15 s; a
                    // failure falls through to the next round.
                    delay(SLOW_RETRY_INTERVAL)
                    if (isManuallyDisconnected) return@launch
                    if (_connectionState.value == ConnectionState.CONNECTED) return@launch
                    Log.d(TAG, "[慢速重试] 尝试重新连接...")
                    connect()
                    // 等待连接确定（最多 15 秒）
                    var waited = 0
                    while (waited < 15_000) {
                        delay(100)
                        waited += 100
                        if (_connectionState.value == ConnectionState.CONNECTED) break
                    }
                }
            } finally {
                // 重置重连标志（成功/失败都要重置，防下次无法重试）
                isReconnecting = false
                Log.d(TAG, "[重连] 重连流程结束，重置 isReconnecting 标志")
            }
        }
    }

    /**
     * 启动连接健康检查（不发送心跳）
     * 每30秒检查一次，超时则重连
     */
    private fun startConnectionHealthCheck() {
        // Restarting cancels any earlier check loop first. When the idle time reaches
        // CONNECTION_TIMEOUT, the loop calls scheduleReconnect and ends even if that call returns
        // early because a reconnect is already running; the next onOpen starts a fresh loop.
        stopHeartbeatCheck()
        heartbeatCheckJob = coroutineScope.launch {
            while (isActive) {
                delay(HEARTBEAT_CHECK_INTERVAL)

                // idleSeconds is used only for logging; isConnectionHealthy makes the decision
                // against the same clock.
                val idleSeconds = (System.currentTimeMillis() - lastMessageTime) / 1000
                if (!isConnectionHealthy()) {
                    // 超时未收到任何消息，触发重连
                    Log.w(TAG, "[HB-DIAG] 连接不健康（空闲 ${idleSeconds}s > ${CONNECTION_TIMEOUT / 1000}s），触发重连")
                    scheduleReconnect()
                    break
                } else {
                    Log.d(TAG, "[HB-DIAG] 连接健康（空闲 ${idleSeconds}s / 阈值 ${CONNECTION_TIMEOUT / 1000}s）")
                }
            }
        }
    }

    /**
     * 启动定时心跳发送（双工心跳）
     * 每 4 分钟向服务器发送一次 HEARTBEAT 消息。
     */
    private fun startHeartbeatSender() {
        // The first heartbeat goes out one full interval after start, not immediately. It is
        // addressed to currentUserId itself and sent through the control path, so it is never
        // pooled or queued and does not refresh lastMessageTime; only frames received afterwards
        // do.
        stopHeartbeatSender()
        heartbeatSendJob = coroutineScope.launch {
            while (isActive) {
                delay(HEARTBEAT_SEND_INTERVAL)
                try {
                    val heartbeat = ChatMessage(
                        messageId = UUID.randomUUID().toString(),
                        fromUserId = currentUserId,
                        toUserId = currentUserId,
                        type = "HEARTBEAT",
                        content = "",
                        timestamp = System.currentTimeMillis()
                    )
                    Log.d(TAG, "[HB-SEND] 发送心跳: messageId=${heartbeat.messageId}")
                    Log.d("WebSocketClient", "[MSG-LISTENER] 发送HEARTBEAT: messageId=${heartbeat.messageId?.take(8)}, client=${this@WebSocketClient.hashCode()}, _messages池=${_messages.value.size}条")
                    sendPreparedMessage(heartbeat)
                } catch (e: Exception) {
                    Log.e(TAG, "[HB-SEND] 心跳发送异常: ${e.message}", e)
                    Log.e("WebSocketClient", "[MSG-LISTENER] ⚠️ HEARTBEAT发送异常: ${e.message}, client=${this@WebSocketClient.hashCode()}")
                }
            }
        }
        Log.d(TAG, "[HB-SEND] 双工心跳已启动，间隔=${HEARTBEAT_SEND_INTERVAL / 1000}s")
        Log.d("WebSocketClient", "[MSG-LISTENER] 双工心跳已启动: 间隔=${HEARTBEAT_SEND_INTERVAL / 1000}s, client=${this@WebSocketClient.hashCode()}")
    }

    private fun stopHeartbeatCheck() {
        // Keeps the cancelled Job reference, unlike stopHeartbeatSender, which nulls it.
        // Cancelling a job that has already finished has no effect.
        heartbeatCheckJob?.cancel()
    }

    /**
     * 检查连接是否健康（最近5分钟有消息）
     */
    private fun isConnectionHealthy(): Boolean {
        // The comparison is strict. With now = 1,000,000 ms, a lastMessageTime of 700,001 is
        // healthy and 700,000 is not, so exactly 300 s of idle time already counts as unhealthy.
        return lastMessageTime > System.currentTimeMillis() - CONNECTION_TIMEOUT
    }

    private fun stopHeartbeatSender() {
        heartbeatSendJob?.cancel()
        heartbeatSendJob = null
    }
}
