/*
 * Keeps one app-wide chat connection and the in-memory state that screens observe. It holds the
 * current WebSocketClient and mirrors that client's connection state into StateFlows and
 * SharedFlows. It also keeps a message pool in _allMessages, sorted by sequence and then time.
 * Every change to the pool is a read, rebuild and compareAndSet retry loop, so updates from the IO
 * scope, network callbacks and UI calls don't overwrite each other. init must run once before
 * connect; connect tears down the old client and bridge jobs and then launches connectWebSocket in
 * scope, and inbound batches go through processMessages, which handles control signals, merges
 * chat content into the pool, stores it and acknowledges it. Outgoing media first inserts an
 * UPLOADING bubble and then uploads and sends in scope, while text sent with no client waits in
 * pendingSends until the state bridge sees CONNECTED.
 */
package xin.banghua.jd_chat.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.openapitools.client.models.UploadResultVO
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.media.MediaCacheManager
import xin.banghua.jd_chat.network.models.Attachment
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.QuoteInfo
import xin.banghua.jd_chat.network.models.isControlType
import xin.banghua.jd_chat.network.models.sortedBySeqThenTime
import xin.banghua.jd_chat.notification.LocalNotificationManager
import xin.banghua.jd_upload.manager.UploadManager
import xin.banghua.jd_upload.util.FileUriHelper

/**
 * A process-wide singleton, so every field below lives as long as the process. The recall set, the
 * pending queue and the message pool therefore survive disconnects, reconnects and replacement of
 * the client.
 */
object WebSocketManager {

    private const val TAG = "WebSocketManager"
    /** The order a sent message's status moves in. */
    private val STATUS_ORDER = listOf("SENT", "DELIVERED", "READ")

    /** 服务器基础地址 */
    private const val BASE_URL = "wss://testchat.example"

    /** SharedPreferences 中存储设备ID的键 */
    private const val KEY_DEVICE_ID = "device_id"

    /** 全局唯一协程作用域，使用 Dispatchers.IO */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 专用 IO 线程池（4 线程，守护线程），用于同步拷贝媒体文件到缓存。
     */
    private val ioExecutor: ExecutorService = Executors.newFixedThreadPool(4) { r ->
        Thread(r, "ws-media-io-${System.currentTimeMillis() % 1000}").apply { isDaemon = true }
    }

    /** 当前用户ID */
    var currentUserId: Long = 0L
        /**
         * Only code in this module can change it. disconnect resets it to 0, and each check in
         * this object treats a value <= 0 as no logged-in user: ACKs, persistence, read receipts
         * and unread tracking then return early.
         */
        internal set

    /** 连接防重入标志 */
    @Volatile
    internal var isConnecting: Boolean = false

    /** 实际的 WebSocket 客户端（内部组合） */
    internal var webSocketClient: WebSocketClient? = null

    /** 进入后台的时间戳 */
    private var lastBackgroundTime: Long = 0L

    /** 后台重连阈值（秒） */
    private val backgroundReconnectThresholdSec = 10L

    /**
     * 当前正在对话的用户ID（从 ChatScreen 传入）
     */
    @Volatile
    var activeConversationPartnerId: Long? = null

    // ============================================================
    // 输入状态事件流（WebSocket 实时推送，不持久化不入库）
    // ============================================================

    internal val _typingEvents = MutableSharedFlow<Long>(
        extraBufferCapacity = 16
    )

    /**
     * Read-only view with no replay, so a screen that subscribes late gets none of the earlier
     * typing events. The 16 extra slots only hold events for subscribers that are slow to collect.
     */
    val typingEvents: SharedFlow<Long> = _typingEvents.asSharedFlow()

    /** TokenManager（用于获取 JWT） */
    internal lateinit var tokenManager: TokenManager

    /** Application Context */
    internal var appContext: Context? = null

    /** 上传管理器 */
    internal val uploadManager by lazy {
        // Resolved on the first upload rather than when the object is created.
        UploadManager.getInstance()
    }

    /** 设备唯一标识：首次生成后持久化到 SharedPreferences，同设备始终相同 */
    internal var deviceId: String = ""

    /** 连接状态 StateFlow */
    internal val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)

    /**
     * connect and disconnect set CONNECTING and DISCONNECTED directly. Between those calls, the
     * value follows the active client's state through bridgeConnectionState.
     */
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /** 所有消息（WebSocket 接收的），按 sequence/timestamp 排序 */
    internal val _allMessages = MutableStateFlow<List<ChatMessage>>(emptyList())

    /**
     * Each writer replaces the whole list through compareAndSet, so a collector always receives a
     * complete snapshot and never a half-edited list.
     */
    val allMessages: StateFlow<List<ChatMessage>> = _allMessages.asStateFlow()

    /**
     * 消息状态在内存池中发生变化后的事件信号。
     */
    internal val _messagesPersisted = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1
    )

    /**
     * In this object it is emitted by updateMessagesStatus, and only when some status really
     * changed. With replay 0, a signal sent while nobody is collecting is simply lost.
     */
    val messagesPersisted: SharedFlow<Unit> = _messagesPersisted.asSharedFlow()

    /**
     * WebSocket 重新连接 / 回到前台后的事件信号，用于通知页面刷新数据。
     *
     * 使用 SharedFlow(replay=1) 确保先 emit 后 collect 的模式也能生效。
     */
    internal val _wsReconnected = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 1
    )

    /**
     * Because replay keeps the last Unit, each new collector gets one signal as soon as it
     * subscribes, whether or not a reconnect has just happened. It cannot tell a fresh signal from
     * the replayed one.
     */
    val wsReconnected: SharedFlow<Unit> = _wsReconnected.asSharedFlow()

    /**
     * 系统通知 WebSocket 推送接收到后的事件信号。
     * 使用 SharedFlow(replay=1) 支持"先 emit 后 collect"模式。
     */
    internal val _systemNotificationReceived = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 1
    )

    /**
     * A screen opened after a notification arrived still refreshes once, since the last signal is
     * replayed to it. Every later subscriber gets that same replayed signal too.
     */
    val systemNotificationReceived: SharedFlow<Unit> = _systemNotificationReceived.asSharedFlow()

    /**
     * 非当前活跃会话的未读数（按发送方 userId 分组）。
     *
     * 收到消息时只累计 fromUserId != activeConversationPartnerId 的消息数，
     * 切换到某个会话时调用 clearOtherConvUnread(partnerUserId) 移除该会话的贡献值。
     */
    private val _otherConvUnreadMap = MutableStateFlow<Map<Long, Int>>(emptyMap())

    /** 非活跃会话未读总数，自动跟随 _otherConvUnreadMap 变化 */
    val otherConvUnreadCount: StateFlow<Int> = run {
        // Starts at 0 and stays there until the collector launched below handles the map's first
        // value.
        val derived = MutableStateFlow(0)
        // Launched while the object is being created, and it runs for as long as scope does. It
        // isn't stored in a job field, so nothing in this object cancels it.
        scope.launch {
            // The collector is given derived to write into. StateFlow conflation may skip
            // intermediate map values, but the latest map is always delivered.
            _otherConvUnreadMap.collect(OtherConvUnreadCountCollector(derived))
        }
        // Exposed read-only, so only the collector above can change the total.
        derived.asStateFlow()
    }

    /**
     * 非当前活跃会话收到新消息时的事件信号（每个会话 emit 最后一条）。
     */
    private val _newMessageFromOtherConv = MutableSharedFlow<ChatMessage>(
        replay = 0,
        extraBufferCapacity = 16
    )
    /**
     * Emitted with tryEmit and no replay. With no collector the message is dropped, and once 16
     * messages wait unread for a slow collector, further ones are dropped as well.
     */
    val newMessageFromOtherConv: SharedFlow<ChatMessage> = _newMessageFromOtherConv.asSharedFlow()

    /**
     * 已撤回的原始消息 ID 集合（应用级，跨 WebSocketClient 实例存活，不持久化）。
     *
     * processMessages 会排除 messageId 在此集合中的消息，
     * 防止撤回通知之后乱序到达的原始消息覆盖撤回状态。
     */
    private val recalledMessageIds = mutableSetOf<String>()

    /** The system notifications (messageId) already persisted: each frame hands processMessages the client's whole pool. */
    private val persistedNotificationIds = mutableSetOf<String?>()

    /** 待发送队列：WebSocket 未连接时缓存文本消息，连接后补发 */
    internal val pendingSends = mutableMapOf<String, ChatMessage>()

    /** 上传进度 StateFlow */
    internal val _uploadProgress = MutableStateFlow<UploadProgressState>(UploadProgressState.Idle)

    val uploadProgress: StateFlow<UploadProgressState> = _uploadProgress.asStateFlow()

    /** 聊天室消息流：CHAT_ROOM_ 前缀的消息广播给此 Flow，供 ChatRoomScreen 订阅 */
    internal val _chatRoomMessages = MutableSharedFlow<ChatMessage>(
        replay = 0,
        extraBufferCapacity = 256,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    /**
     * Fed by dispatchChatRoomMessageIfNeeded, and a room screen only sees messages emitted while
     * it is subscribed. Because of the SUSPEND policy, tryEmit fails rather than dropping old
     * entries when the 256 slots are full.
     */
    val chatRoomMessages: SharedFlow<ChatMessage> = _chatRoomMessages.asSharedFlow()

    /** 消息监听协程 */
    internal var bridgeMessagesJob: Job? = null

    /** 连接状态监听协程，断开连接/重连时取消，防止重复收集 */
    private var bridgeStateJob: Job? = null

    /** 默认网络可用回调，用于网络恢复时检查并重连 WebSocket */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // ============================================================
    // 初始化
    // ============================================================

    /**
     * 初始化（仅执行一次）。
     *
     * 职责：
     * 1. 获取 TokenManager 实例
     * 2. 获取或生成 deviceId
     * 3. 注册网络可用监听
     * 4. 初始化 LocalNotificationManager
     *
     * 注意：不在此处连接 WebSocket。
     */
    fun init(context: Context) {
        // Second and later calls return here without touching appContext, deviceId or the network
        // callback, so the Context from the first call stays in use.
        if (isInitialized) {
            Log.d(TAG, "WebSocketManager 已初始化，跳过")
            return
        }

        // Only the application Context is kept, never the passed one, so this long-lived singleton
        // doesn't hold on to an Activity.
        appContext = context.applicationContext
        tokenManager = TokenManager.getInstance(context.applicationContext)

        // ──── 获取或生成 deviceId ────
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A stored id is reused as-is. A new one is made only when the key is absent, so the id
        // stays the same across launches until the app's data is cleared.
        var deviceId = prefs.getString(KEY_DEVICE_ID, null)
        if (deviceId == null) {
            deviceId = "android-${UUID.randomUUID()}"
            // apply() writes in the background. The local value is used immediately, so this run
            // doesn't wait for the write to finish.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()
            Log.d(TAG, "首次生成 deviceId: $deviceId")
        }
        // The local variable shadows the property, which is why the assignment needs
        // this.deviceId.
        this.deviceId = deviceId

        // ──── 注册网络可用监听 ────
        registerNetworkCallback()

        // ──── 初始化本地通知管理器 ────
        LocalNotificationManager.init(context.applicationContext)

        // Set last, so if any step above throws, the flag stays false and a later init call runs
        // every step again.
        isInitialized = true
        Log.d(TAG, "WebSocketManager 初始化完成，deviceId=$deviceId")
    }

    /** 是否已执行过 init */
    private var isInitialized = false

    /**
     * 注册默认网络可用监听：网络恢复时检查连接状态并按需重连。
     */
    private fun registerNetworkCallback() {
        // Returns silently when appContext is null or the service isn't a ConnectivityManager. The
        // app then gets no automatic reconnect when the network comes back.
        val ctx = appContext ?: return
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Called on the main looper because of the Handler passed below. For a default-network
            // callback it also fires right after registration if a network already exists, so
            // registration alone can trigger a connect.
            override fun onAvailable(network: Network) {
                // The check is moved onto scope so its work and any connect call don't run on the
                // main thread.
                scope.launch {
                    checkAndReconnectIfNeeded()
                }
            }
        }
        try {
            cm.registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))
            // The callback is stored only after registration succeeded.
            networkCallback = callback
            Log.d(TAG, "已注册网络可用监听")
        } catch (e: SecurityException) {
            // Registering requires the ACCESS_NETWORK_STATE permission. Without it the manager
            // keeps working but never reconnects on network return by itself.
            Log.w(TAG, "缺少 ACCESS_NETWORK_STATE 权限，无法监听网络变化", e)
        } catch (e: Exception) {
            Log.w(TAG, "注册网络回调失败", e)
        }
    }

    // ============================================================
    // 连接流程
    // ============================================================

    /**
     * 连接入口。
     *
     * 同步断开旧 client、取消旧 bridge 协程，然后在协程中建立新连接。
     */
    fun connect() {
        // 防重入：已有连接任务在执行则忽略
        if (isConnecting) {
            Log.d(TAG, "connect() 已在执行中，跳过重复调用")
            return
        }
        // This function sets the flag but never clears it, so every connect call returns early
        // until other code resets it. The state is then set to CONNECTING before the launch, so
        // checkAndReconnectIfNeeded and onAppForeground see it at once and don't start a second
        // attempt.
        isConnecting = true
        // 立即标记为正在连接
        _connectionState.value = ConnectionState.CONNECTING

        // 先断开旧 client，避免旧 client 的状态回调干扰新连接
        val oldClient = webSocketClient
        // Cleared before the old client is disconnected, so send methods that read webSocketClient
        // in the meantime take their no-client path instead of using a closing socket.
        webSocketClient = null
        if (oldClient != null) {
            Log.d(TAG, "[MSG-LISTENER] connect: 同步断开旧client=${oldClient.hashCode()}")
            oldClient.disconnect()
        }
        // 取消旧的 bridge 协程（即使 client 已为 null，协程可能仍在 collect 过期 flow）
        bridgeStateJob?.cancel()
        // Without cancelling these, the old state job could write the old client's later states
        // into _connectionState over the new connection's. The old message job could keep feeding
        // frames from the old client into processMessages.
        bridgeMessagesJob?.cancel()

        // The real connection is built in the IO scope, and connect returns at once with the state
        // already CONNECTING.
        scope.launch { connectWebSocket() }
    }

    // ============================================================
    // 断开连接
    // ============================================================

    /**
     * 断开连接并清理状态。
     *
     * 执行顺序：
     * 1. 取消 bridge 协程
     * 2. 同步断开 webSocketClient
     * 3. 将 connectionState 设为 DISCONNECTED，重置 currentUserId
     */
    fun disconnect() {
        Log.d(TAG, "断开 WebSocket 连接")

        // 1. 取消监听协程
        bridgeStateJob?.cancel()
        // Cancelled before the client is disconnected, so the client's closing states don't reach
        // _connectionState and get mirrored after the reset below.
        bridgeMessagesJob?.cancel()

        // 2. 同步断开旧 client
        webSocketClient?.disconnect()
        // The pool, pendingSends, the recall set and the joined rooms are left untouched; only the
        // client link is dropped.
        webSocketClient = null

        // 3. 重置状态
        _connectionState.value = ConnectionState.DISCONNECTED
        // With the id at 0, ACKs, persistence, read receipts and unread tracking all return early
        // until a user id is set again.
        currentUserId = 0L
    }

    // ============================================================
    // 前后台生命周期
    // ============================================================

    /**
     * App 进入后台。
     * 记录时间戳并暂停心跳检测，不断开 WebSocket。
     */
    fun onAppBackground() {
        Log.d(TAG, "App 进入后台，暂停心跳检测")
        // The timestamp only feeds the elapsed time logged in onAppForeground. The socket stays
        // open and only the client's heartbeat check is paused.
        lastBackgroundTime = System.currentTimeMillis()
        webSocketClient?.pauseHeartbeatCheck()
    }

    /**
     * App 回到前台。
     *
     * 除 CONNECTING 状态外一律强制重连（不论后台时长），
     * 然后发出 _wsReconnected 信号触发页面刷新。
     */
    fun onAppForeground() {
        // Falls back to 0 when the app was never backgrounded, so the first foreground logs 0s
        // rather than the time since the epoch.
        val elapsedMs = if (lastBackgroundTime > 0) {
            System.currentTimeMillis() - lastBackgroundTime
        } else 0L
        val elapsedSec = elapsedMs / 1000

        val currentState = _connectionState.value
        Log.d(TAG, "App 回到前台，后台时长=${elapsedSec}s, 当前连接状态: $currentState")

        // Every state except CONNECTING reconnects, CONNECTED included, so a live socket is torn
        // down and rebuilt; time spent in the background doesn't change the choice. connect can
        // still return early if isConnecting is set, and the refresh signal after the when is sent
        // in every case.
        when {
            // CONNECTING 状态：不打断连接，等待结果
            currentState == ConnectionState.CONNECTING -> {
                Log.d(TAG, "正在连接中，等待连接结果")
            }
            // 其他状态：统一强制重连
            else -> {
                Log.w(TAG, "[Foreground] 回前台强制重连（状态=${currentState}, 后台时长=${elapsedSec}s）→ 触发服务端 pending 推送")
                connect()
            }
        }
        // 不论是否重连，都发信号触发刷新
        val emitted = _wsReconnected.tryEmit(Unit)
        Log.d(TAG, "回前台触发 MySQL 刷新: emitted=$emitted")
    }

    /**
     * 按需检查连接状态并在断开时触发重连。
     *
     * CONNECTED 但消息监听协程已失效：重连
     * CONNECTED / CONNECTING：恢复心跳检测
     * 其他状态：触发 connect()
     */
    fun checkAndReconnectIfNeeded() {
        val currentState = _connectionState.value
        Log.d(TAG, "checkAndReconnectIfNeeded: 当前连接状态=$currentState")
        when (currentState) {
            ConnectionState.CONNECTED -> {
                // 已连接，检查 bridgeMessagesJob 是否存活——活着才真正能接收消息
                val jobActive = bridgeMessagesJob?.isActive == true
                // CONNECTED alone doesn't prove messages are arriving: if the message bridge job
                // was cancelled or finished, the state stays CONNECTED while frames go nowhere, so
                // a dead job forces a full reconnect. A null job also counts as dead.
                if (!jobActive) {
                    Log.w(TAG, "连接状态为 CONNECTED 但 bridgeMessagesJob 已死亡（isActive=${bridgeMessagesJob?.isActive}），" +
                            "触发重连重建协程")
                    connect()
                } else {
                    Log.d(TAG, "连接正常（$currentState），无需重连")
                    // Resumes the heartbeat check that onAppBackground paused.
                    webSocketClient?.resumeHeartbeatCheck()
                }
            }
            // An attempt already in progress is left alone instead of being restarted; only the
            // paused heartbeat check is resumed.
            ConnectionState.CONNECTING -> {
                Log.d(TAG, "连接正常（$currentState），无需重连")
                webSocketClient?.resumeHeartbeatCheck()
            }
            else -> {
                // 未连接，建立新连接
                Log.w(TAG, "连接已断开（$currentState），触发重新连接")
                // Covers DISCONNECTED and every other state.
                connect()
            }
        }
    }

    // ============================================================
    // 内部：监听连接状态和消息
    // ============================================================

    /**
     * 监听客户端连接状态变化，同步到 _connectionState。
     * 连接成功时补发待发消息，并发出 _wsReconnected 信号。
     */
    internal fun bridgeConnectionState() {
        bridgeStateJob = scope.launch {
            // The client is read when the coroutine starts. If none is set at that moment, the job
            // ends at once and no state is mirrored for this connection.
            val client = webSocketClient ?: return@launch
            client.connectionState.collect { state ->
                Log.d(TAG, "连接状态变化到: $state")
                // Every state of this client is copied. That is why connect and disconnect cancel
                // this job before replacing the client; otherwise a stale client would keep
                // overwriting the shared state.
                _connectionState.value = state
                if (state == ConnectionState.CONNECTED) {
                    // The queue is copied and emptied under its lock. A concurrent sendTextMessage
                    // therefore either joins this batch or stays queued for the next CONNECTED,
                    // and is never sent twice.
                    val pending = synchronized(pendingSends) {
                        pendingSends.values.toList().also { pendingSends.clear() }
                    }
                    // Queued texts were never added to the pool, so they first appear here as
                    // UPLOADING. They keep the messageId they were queued with, and that same id
                    // is passed to the send; null content is sent as an empty string.
                    pending.forEach { msg ->
                        addOptimisticMessage(msg.copy(status = "UPLOADING"))
                        client.sendTextMessage(msg.content ?: "", msg.toUserId, msg.messageId, msg.quote)
                    }
                    // Fires on every transition into CONNECTED that this client reports, not only
                    // the first one.
                    val emitted = _wsReconnected.tryEmit(Unit)
                    Log.d(TAG, "_wsReconnected emit (bridgeConnectionState CONNECTED): $emitted")
                }
            }
        }
    }

    /**
     * 监听客户端消息流，交给 processMessages 合并到 _allMessages。
     */
    internal fun bridgeMessages() {
        // The job is stored so connect and disconnect can cancel it and checkAndReconnectIfNeeded
        // can check whether it is still alive.
        bridgeMessagesJob = scope.launch { bridgeMessagesLoop() }
    }

    /**
     * 处理一批入站消息：
     * 撤回通知 / ACK / 已读回执 / 聊天室消息 / 系统通知分别处理，
     * 其余新消息或有效更新合并到消息池，然后持久化、发送 ACK_RECEIVED 并统计非活跃会话未读。
     */
    internal suspend fun processMessages(messages: List<ChatMessage>) {
        // ── 入口诊断 ──
        val poolSizeBefore = _allMessages.value.size
        Log.d(TAG, "[RCV-DIAG] processMessages 入口: 收到 ${messages.size} 条, allMessages池当前=${poolSizeBefore}条")
        Log.d(TAG, "[MSG-LISTENER] processMessages 入口: 入站${messages.size}条 | allMessages池=${_allMessages.value.size}条 | 详情=${messages.map { "t=${it.type},id=${it.messageId?.take(6)},s=${it.status},seq=${it.sequence}" }}")
        Log.d(TAG, "[Recall] bridgeMessages 收到 ${messages.size} 条消息, types=${messages.map { it.type }}, messageIds=${messages.map { it.messageId }}")

        // ── 诊断：若有消息携带 quote 字段，打日志 ──
        val quoteMessages = messages.filter { it.quote != null }
        if (quoteMessages.isNotEmpty()) {
            for (msg in quoteMessages) {
                Log.d(TAG, "[QUOTE-DIAG] 收到带 quote 消息: messageId=${msg.messageId}, fromUserId=${msg.fromUserId}, toUserId=${msg.toUserId}, type=${msg.type}")
                Log.d(TAG, "[QUOTE-DIAG]   quote=${msg.quote}")
            }
        }

        // ── 诊断：若有系统/审核消息，打日志 ──
        val systemMessages = messages.filter { it.type == "SYSTEM" || it.type == "OFFENSE_REVIEW" }
        if (systemMessages.isNotEmpty()) {
            Log.d(TAG, "【审核诊断】bridgeMessages 收到系统/审核消息: ${systemMessages.map { "type=${it.type}, fromUserId=${it.fromUserId}, toUserId=${it.toUserId}, content=${it.content?.take(80)}" }}")
        }

        // ── 1. 处理 RECALL_MESSAGE（content 为被撤回的原始消息 ID）──
        val recallMessages = messages.filter { it.type == "RECALL_MESSAGE" }
        // Original ids recalled in this same batch. The filter below uses them so an original
        // arriving next to its own recall isn't merged back in.
        val recalledOriginalIds = recallMessages.mapNotNull { it.content }.toSet()

        if (recallMessages.isNotEmpty()) {
            Log.d(TAG, "[Recall] ⚡ 检测到 ${recallMessages.size} 条 RECALL_MESSAGE!, recalledOriginalIds=$recalledOriginalIds")
            recallMessages.forEach {
                val originalId = it.content ?: return@forEach
                // Only a recall sent by the current user counts as a user recall. Any other
                // sender, including the chat partner, gives MODERATION and so the status RECALLED.
                val isSelfRecall = it.fromUserId == currentUserId
                val recallSource = if (isSelfRecall) "USER" else "MODERATION"
                Log.d(TAG, "[Recall] 收到撤回通知: originalMessageId=$originalId, fromUserId=${it.fromUserId}, isSelfRecall=$isSelfRecall, recallSource=$recallSource")
                // Each call adds the id to the global recall set, marks any pooled copy and
                // deletes the local database row.
                handleRecallNotification(originalId, recallSource)
            }
        }

        // ── 1b. 处理 ACK 信号 ──
        messages.filter { it.type == "ACK" }.forEach {
            // ACK frames are passed to the current client; with no client set they are ignored.
            webSocketClient?.handleAck(it)
        }

        // ── 1c. 处理 READ_RECEIPT 信号 ──
        messages.filter { it.type == "READ_RECEIPT" }.forEach {
            // Each receipt marks every SENT/DELIVERED message the current user sent to its sender
            // as READ.
            handleReadReceipt(it)
        }

        // ── 2. 当前消息池快照（按 messageId 索引）──
        val existingById = _allMessages.value.associateBy { it.messageId }

        // ── 2b. 聊天室消息分发 ──
        val roomMessages = messages.filter { it.type?.startsWith("CHAT_ROOM_") == true }
        // Room traffic goes to its own flow here. Whether it also enters the pool depends only on
        // the control-type check in the filter below.
        if (roomMessages.isNotEmpty()) {
            Log.d(TAG, "[ROOM-MSG-DIAG] processMessages 收到 ${roomMessages.size} 条聊天室消息: types=${roomMessages.map { it.type }}, roomIds=${roomMessages.map { it.roomId }}, msgIds=${roomMessages.map { it.messageId?.take(8) }}, fromUserIds=${roomMessages.map { it.fromUserId }}, chatRoomMsgFlow订阅者=${_chatRoomMessages.subscriptionCount.value}")
            roomMessages.forEach { dispatchChatRoomMessageIfNeeded(it) }
        }

        // ── 2c. 系统通知持久化 ──
        val systemNotifications = messages.filter { it.type == "SYSTEM_NOTIFICATION" && persistedNotificationIds.add(it.messageId) }
        // The set's add inside the filter above returns false for an id seen before, so a
        // notification is stored only the first time it appears, even if later frames repeat it. A
        // null messageId is recorded once as well, so later notifications with a null id are
        // skipped.
        if (systemNotifications.isNotEmpty()) {
            Log.d(TAG, "收到 ${systemNotifications.size} 条系统通知 WebSocket 推送")
            persistSystemNotifications(systemNotifications)
        }

        // ── 3. 过滤出新消息或有效更新 ──
        // 排除：控制类消息、RECONNECT_SYNC 系统指令、本批次撤回的原始消息、全局撤回集合中的消息、
        // 以及消息池中已存在（且不在上传中）的无效更新。
        // 已存在消息仅在以下情况放行：DELIVERED 覆盖 SENT、FAILED 覆盖非 FAILED、
        // 或新消息带非 0 sequence 而池中消息 sequence 与之不同（null/0，或乐观消息的临时 sequence）。
        val newOrUpdated = messages.filter {
            // Checked against existingById, a snapshot taken before this batch. Example: the pool
            // has id A, status SENT, seq 5. An incoming A DELIVERED seq 5 passes, because
            // DELIVERED may override SENT. An incoming A SENT seq 5 is dropped, since it exists,
            // isn't UPLOADING and has the same sequence. A SENT seq 7 passes because the sequence
            // differs. A message whose pooled copy is UPLOADING always passes.
            !it.type.isControlType() &&
                    !(it.type == "SYSTEM" && it.content == "RECONNECT_SYNC") &&
                    it.messageId !in recalledOriginalIds &&
                    it.messageId !in recalledMessageIds &&
                    !(existingById.containsKey(it.messageId) &&
                            existingById[it.messageId]?.status != "UPLOADING" &&
                            !(it.status == "DELIVERED" && existingById[it.messageId]?.status == "SENT") &&
                            !(it.status == "FAILED" && existingById[it.messageId]?.status != "FAILED") &&
                            (it.sequence == null ||
                                    it.sequence == 0 ||
                                    existingById[it.messageId]?.sequence == it.sequence))
        }
        // Used only in the log below. It counts non-recall frames whose id is already in the
        // global recall set.
        val excludedGlobalRecall = messages.count {
            it.type != "RECALL_MESSAGE" && it.messageId in recalledMessageIds
        }

        // Log-only count: batch size minus recall notices minus accepted messages, so control
        // frames and dropped duplicates all land here. Example: 10 frames, 2 recalls and 5
        // accepted give 3.
        val skippedCount = messages.size - recallMessages.size - newOrUpdated.size

        Log.d(TAG, "[Recall] newOrUpdated 过滤后: ${newOrUpdated.size} 条, excludedRecall=${skippedCount}, excludedGlobalRecall=${excludedGlobalRecall}")

        if (newOrUpdated.isNotEmpty()) {
            val totalMessages = newOrUpdated.size

            Log.d(TAG, "bridgeMessages: 收到 $totalMessages 条新/更新消息, messageIds=${newOrUpdated.map { it.messageId }}")
            // 序列诊断日志：打印每条新消息的 sequence/timestamp
            val seqDiag = newOrUpdated.map { msg ->
                "id=${msg.messageId}, seq=${msg.sequence}, ts=${msg.timestamp}, " +
                        "from=${msg.fromUserId}, status=${msg.status}, " +
                        "content=${msg.content?.take(20)}"
            }
            Log.d(TAG, "[SEQ-DIAG] 新/更新消息明细: $seqDiag")

            // 合并到已有消息池（CAS），不整体替换。
            // 新消息 sequence 为 null 而池中已有非 0 sequence 时，保留旧 sequence。
            while (true) {
                // The pool is rebuilt from the value read here and written only if nobody changed
                // it in between. A lost race repeats the whole merge from the newer value, so
                // nothing in the loop may have side effects beyond logging.
                val current = _allMessages.value
                // Keyed by messageId, so an incoming copy replaces the pooled one instead of
                // adding a duplicate.
                val allMessagesPool = current.associateBy { it.messageId }.toMutableMap()
                // Status example for the rule below: pooled READ (index 2) and incoming SENT
                // (index 0) gives 0 in 0 until 2, so READ is kept. An incoming status outside
                // STATUS_ORDER, such as FAILED (index -1), or a pooled status outside it, never
                // triggers the keep, so those replace freely.
                newOrUpdated.forEach { message ->
                    val existing = allMessagesPool[message.messageId]
                    // existing.sequence is already known to be non-null, so the condition amounts
                    // to sequence != 0. Example: pooled 12 with incoming null keeps 12. Pooled 0
                    // with incoming null stays null.
                    val mergedMessage = if (message.sequence == null && existing?.sequence != null &&
                        (existing.sequence == null || existing.sequence != 0)) {
                        Log.d(TAG, "[SEQ-DIAG] 保留旧seq: messageId=${message.messageId?.take(8)}, newSeq=null, " +
                                "oldSeq=${existing.sequence}, newStatus=${message.status}, oldStatus=${existing.status}")
                        message.copy(sequence = existing.sequence)
                    } else {
                        message
                    }
                    // A status doesn't go back: a later copy with an earlier one (the ACK's SENT after READ) keeps the pooled status.
                    allMessagesPool[message.messageId] = existing?.status?.takeIf { STATUS_ORDER.indexOf(mergedMessage.status) in 0 until STATUS_ORDER.indexOf(it) }
                        ?.let { mergedMessage.copy(status = it) } ?: mergedMessage
                }
                // The whole merged pool is re-sorted, so a message whose sequence changed moves to
                // its new position.
                if (_allMessages.compareAndSet(current, allMessagesPool.values.sortedBySeqThenTime())) break
            }

            // ──── 排序后消息池诊断 ────
            val sortedPool = _allMessages.value
            val poolDiag = sortedPool.mapIndexed { index, msg ->
                "[$index]seq=${msg.sequence},ts=${msg.timestamp},id=${msg.messageId?.take(8)},content=${msg.content?.take(15)}"
            }
            Log.d(TAG, "[SEQ-DIAG] 排序后消息池(${sortedPool.size}): ${poolDiag.joinToString(" | ")}")

            // ──── 出口诊断 ────
            val trulyNew = newOrUpdated.filter { msg ->
                !existingById.containsKey(msg.messageId)
            }
            Log.d(TAG, "[RCV-DIAG] processMessages 完成: newOrUpdated=${newOrUpdated.size}, trulyNew=${trulyNew.size}, allMessages池后=${_allMessages.value.size}")
            Log.d(TAG, "[MSG-LISTENER] processMessages 出口: newOrUpdated=${newOrUpdated.size}, trulyNew=${trulyNew.size}, allMessages池=${_allMessages.value.size}条, 最后5条=${_allMessages.value.takeLast(5).map { "t=${it.type},id=${it.messageId?.take(6)},seq=${it.sequence}" }}")

            // ── 4. 持久化 + 发送 ACK_RECEIVED（有真正的新消息时只处理新消息）──
            if (trulyNew.isNotEmpty()) {
                // trulyNew holds the messages absent from the pre-merge snapshot. If a batch has
                // any of them, only they are stored and acknowledged, and status updates of known
                // messages in the same batch are skipped for both steps. A batch made only of
                // updates stores and acknowledges all of them.
                persistAndResolveMessages(trulyNew)
                sendAckReceivedForMessages(trulyNew)
            } else {
                persistAndResolveMessages(newOrUpdated)
                sendAckReceivedForMessages(newOrUpdated)
            }

            // ── 追踪非活跃会话的未读 ──
            trackOtherConvUnread(newOrUpdated)
        }
    }

    /**
     * 按发送方分组统计「非活跃会话」中的未读消息数，
     * 并为每个会话 emit 最后一条消息到 newMessageFromOtherConv。
     */
    private fun trackOtherConvUnread(messages: List<ChatMessage>) {
        val myId = currentUserId
        // Without a user id, own messages can't be told from others', so nothing is counted.
        if (myId <= 0) return

        // Read once, so the whole batch is judged against one partner even if the open chat
        // changes in the middle.
        val activePartner = activeConversationPartnerId

        // 来自他人、非控制类型、且不是当前打开的会话
        val otherMessages = messages.filter { msg ->
            msg.fromUserId != 0L &&
            msg.fromUserId != myId &&
            !msg.type.isControlType() &&
            (activePartner == null || msg.fromUserId != activePartner)
        }
        if (otherMessages.isEmpty()) return

        // Example: three messages from user 7 and one from 9 give {7=3, 9=1}, added to whatever
        // counts are already there. Afterwards, only the last message from each sender is emitted
        // to newMessageFromOtherConv.
        val increments = otherMessages.groupBy { it.fromUserId }
            .mapValues { it.value.size }

        while (true) {
            val current = _otherConvUnreadMap.value
            val newMap = current.toMutableMap()
            increments.forEach { (fromUserId, count) ->
                newMap[fromUserId] = (newMap[fromUserId] ?: 0) + count
            }
            // Retried on a lost race, so increments from two batches handled at the same time are
            // both kept.
            if (_otherConvUnreadMap.compareAndSet(current, newMap)) break
        }

        // Read after the write and used only in the log. It may already include changes made by
        // other threads.
        val total = _otherConvUnreadMap.value.values.sum()
        Log.d(TAG, "[OtherUnread] 非活跃会话未读更新: increments=$increments, total=$total")

        // 每个会话 emit 一条代表消息
        otherMessages.groupBy { it.fromUserId }
            .forEach { (_, msgs) ->
                msgs.lastOrNull()?.let { _newMessageFromOtherConv.tryEmit(it) }
            }
    }

    /**
     * 清除某个会话的未读数：从全局 map 中移除该 partner 的未读贡献值。
     */
    fun clearOtherConvUnread(partnerUserId: Long) {
        while (true) {
            val current = _otherConvUnreadMap.value
            val newMap = current.toMutableMap()
            // Removes the partner's whole count in one step. A partner with no entry leaves the
            // map's contents unchanged, and the CAS still succeeds.
            newMap.remove(partnerUserId)
            if (_otherConvUnreadMap.compareAndSet(current, newMap)) break
        }
        Log.d(TAG, "[OtherUnread] 清除会话未读: partnerUserId=$partnerUserId, remaining=${_otherConvUnreadMap.value}")
    }

    /**
     * 为他人发来的普通消息自动发送 ACK_RECEIVED。
     */
    private fun sendAckReceivedForMessages(messages: List<ChatMessage>) {
        val client = webSocketClient ?: return
        val myId = currentUserId
        // No ACKs go out without a known user id, and none go out without a client.
        if (myId <= 0) return

        messages.forEach { msg ->
            if (msg.fromUserId != 0L && msg.fromUserId != myId) {
                // Only messages from another, non-zero sender with a real id get ACK_RECEIVED. The
                // user's own echoes, control types and RECALL_MESSAGE frames get none.
                val messageId = msg.messageId
                if (messageId != null &&
                    !msg.type.isControlType() &&
                    msg.type != "RECALL_MESSAGE") {
                    Log.d(TAG, "[PENDING] 自动发送 ACK_RECEIVED: messageId=${messageId.take(8)}, fromUserId=${msg.fromUserId}")
                    client.sendAckReceived(msg.fromUserId, messageId)
                }
            }
        }
    }

    // ============================================================
    // 撤回通知处理
    // ============================================================

    /**
     * 处理撤回通知：记入全局撤回集合，更新消息池中原始消息的状态，并删除本地 DB 记录。
     *
     * @param originalMessageId 被撤回的原始消息 ID
     * @param recallSource 撤回来源：USER（用户主动撤回，状态 USER_RECALLED）或 MODERATION（状态 RECALLED）
     */
    fun handleRecallNotification(originalMessageId: String, recallSource: String = "MODERATION") {
        // Any value other than exactly "USER", the default included, produces RECALLED.
        val targetStatus = if (recallSource == "USER") "USER_RECALLED" else "RECALLED"
        val myId = currentUserId
        val poolBefore = _allMessages.value.size
        Log.d(TAG, "[Recall] handleRecallNotification 入口: originalMessageId=$originalMessageId, recallSource=$recallSource, targetStatus=$targetStatus, currentUserId=$myId, allMessages.size=$poolBefore")

        // 记入全局撤回集合，防止原始消息乱序到达时覆盖撤回状态
        recalledMessageIds.add(originalMessageId)
        // Membership lasts for the whole process. From now on, processMessages excludes this id in
        // every batch, even if the server sends the original again.
        Log.d(TAG, "[Recall] 已加入全局撤回集合: recalledMessageIds.size=${recalledMessageIds.size}")

        // 更新消息池中原始消息的状态
        val sizeBefore = _allMessages.value.size
        var found = false
        while (true) {
            // If the id isn't in the pool, the list is copied unchanged, the CAS still succeeds,
            // and only the warning below records it.
            val current = _allMessages.value
            val new = current.map {
                if (it.messageId == originalMessageId) {
                    found = true
                    it.copy(status = targetStatus)
                } else {
                    it
                }
            }
            Log.d(TAG, "[Recall] 消息池状态更新: before=$sizeBefore, after=${new.size}, foundAndUpdated=$found, targetStatus=$targetStatus")
            if (_allMessages.compareAndSet(current, new)) break
        }
        if (!found) {
            Log.w(TAG, "[Recall] ⚠️ 未在消息池中找到 originalMessageId=$originalMessageId，可能已被其他批次处理")
        }

        // ── 诊断：列出当前用户相关消息的 ID 和 status ──
        val myMessages = _allMessages.value.filter { it.fromUserId == myId || it.toUserId == myId }
        Log.d(TAG, "[Recall] 当前用户($myId)消息池ID+状态: ${myMessages.map { "${it.messageId}(${it.type},${it.status})" }}")

        // 在协程中删除本地 DB 记录
        val appContext = WebSocketManager.appContext ?: run {
            Log.e(TAG, "[Recall] appContext 为 null，无法删除本地DB!")
            // The pool was already updated at this point; only the database delete is skipped.
            return
        }
        // The delete runs in scope, and this function returns before it finishes.
        scope.launch {
            handleRecallDeleteLocal(appContext, originalMessageId)
            Log.d(TAG, "[Recall] LocalTable Room.deleteMessage 完成（协程中）: originalMessageId=$originalMessageId")
        }
    }

    /**
     * 将历史消息合并到消息池（跳过已存在的、控制类和 RECONNECT_SYNC 消息），
     * 返回新增的消息数。
     */
    fun mergeHistoryMessages(historyMessages: List<ChatMessage>): Int {
        // Set on each pass; a retried pass overwrites it, so the returned value matches the list
        // that was actually written.
        var addedCount = 0
        while (true) {
            val currentList = _allMessages.value
            var newList = currentList
            // Existing entries always win: a history copy of a pooled message is ignored even if
            // its status or sequence differs.
            val existingIds = currentList.map { it.messageId }.toSet()
            val filtered = historyMessages.filter { it.messageId !in existingIds && !it.type.isControlType() &&
                    !(it.type == "SYSTEM" && it.content == "RECONNECT_SYNC") }
            if (filtered.isNotEmpty()) {
                Log.d(TAG, "mergeHistoryMessages: 合并 ${filtered.size} 条历史消息")
                val newDiag = filtered.take(3).map { "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}" }
                val oldDiag = filtered.takeLast(3).map { "seq=${it.sequence},ts=${it.timestamp},id=${it.messageId?.take(6)}" }
                Log.d(TAG, "[ORDER-DIAG] mergeHistoryMessages 新增${filtered.size}条 首3=[${newDiag.joinToString(" | ")}] 末3=[${oldDiag.joinToString(" | ")}]")
                addedCount = filtered.size
                // Example: pool [seq 10, 11] and history [seq 8, 9, 10] add 8 and 9, the result is
                // sorted 8 through 11, and 2 is returned.
                newList = (currentList + filtered).sortedBySeqThenTime()
            } else {
                Log.d(TAG, "mergeHistoryMessages: 无新增消息（全部已存在），跳过合并")
            }
            // The CAS also runs when nothing changed, so a pass with nothing to add exits at once.
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
        return addedCount
    }

    /**
     * 从内存消息池中删除指定消息。
     */
    fun removeMessage(messageId: String) {
        while (true) {
            val currentList = _allMessages.value
            // Drops every pooled entry carrying this id; an unknown id leaves the list's contents
            // as they were.
            val newList = currentList.filter { it.messageId != messageId }
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
        Log.d(TAG, "已从消息池移除消息: messageId=$messageId")
    }

    /**
     * 本地删除消息：从内存消息池移除，并在协程中删除本地 DB 记录。
     */
    fun removeMessageLocally(messageId: String) {
        Log.d(TAG, "[Delete] removeMessageLocally 入口: messageId=$messageId")
        val poolBefore = _allMessages.value.size
        removeMessage(messageId)
        val poolAfter = _allMessages.value.size
        Log.d(TAG, "[Delete] 内存消息池移除完成: before=$poolBefore, after=$poolAfter")

        val appContext = WebSocketManager.appContext ?: run {
            Log.e(TAG, "[Delete] appContext 为 null，无法删除本地DB!")
            return
        }
        scope.launch {
            // A two-argument call, so it resolves to the package-level function of the same name
            // rather than recursing into this one-argument method.
            removeMessageLocally(appContext, messageId)
            Log.d(TAG, "[Delete] LocalTable Room.deleteMessage 完成（协程中）: messageId=$messageId")
        }
    }

    /**
     * 从内存消息池中移除 userId 与 partnerUserId 之间的所有消息。
     *
     * @param userId 当前用户 ID
     * @param partnerUserId 对方用户 ID
     */
    fun clearConversationMessages(userId: Long, partnerUserId: Long) {
        while (true) {
            val currentList = _allMessages.value
            // Removes both directions between the two ids. Messages either user exchanged with
            // anyone else stay, and the database isn't touched here.
            val newList = currentList.filter { msg ->
                !((msg.fromUserId == userId && msg.toUserId == partnerUserId) ||
                        (msg.fromUserId == partnerUserId && msg.toUserId == userId))
            }
            Log.i(TAG, "[ClearHistory] 内存消息池清理完成: 移除 ${currentList.size - newList.size} 条, 剩余 ${newList.size} 条")
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
    }

    // ============================================================
    // 消息持久化
    // ============================================================

    /**
     * 将非控制类消息在协程中批量写入本地数据库。
     */
    private fun persistAndResolveMessages(messages: List<ChatMessage>) {
        val context = appContext ?: return
        val myId = currentUserId
        // Nothing is stored without a logged-in user, because the id is passed to the write.
        if (myId <= 0) return

        if (messages.isEmpty()) return

        // 过滤控制类消息后批量写入
        val messagesToPersist = messages.filter { !it.type.isControlType() }
        // Control types are filtered out again, since this function can receive any batch.
        if (messagesToPersist.isEmpty()) return

        // Fire-and-forget. The pool already holds these messages, so the UI shows them even if the
        // write fails; a failure is only logged.
        scope.launch {
            try {
                // Signalled (inside) only after the write succeeds. With replay=0 and a one-slot
                // buffer, repeated signals merge and are dropped when no one is collecting.
                xin.banghua.jd_chat.network.persistAndResolveMessages(context, messagesToPersist, myId)
                Log.d(TAG, "已统一入库 ${messagesToPersist.size} 条消息")
            } catch (e: Exception) {
                Log.e(TAG, "统一入库失败", e)
            }
        }
    }

    /**
     * 更新消息附件的本地缓存路径（内存消息池 + 本地数据库）。
     */
    fun updateMessageLocalPath(messageId: String, localPath: String) {
        while (true) {
            val currentList = _allMessages.value
            val newList = currentList.map { msg ->
                if (msg.messageId == messageId) {
                    // Sets the same localPath on every attachment of the message. A message whose
                    // attachments are null keeps them null.
                    msg.copy(attachments = msg.attachments?.map { it.copy(localPath = localPath) })
                } else {
                    msg
                }
            }
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
        // The pool changes even when there is no context; only the database update depends on it.
        val context = appContext ?: return
        scope.launch {
            xin.banghua.jd_chat.network.updateMessageLocalPath(context, messageId, localPath)
        }
    }

    // ============================================================
    // 已读回执
    // ============================================================

    /**
     * 发送已读回执给对方。
     */
    fun sendReadReceipt(toUserId: Long) {
        Log.d(TAG, "[ReadReceipt] 发送已读回执: toUserId=$toUserId（我 currentUserId=$currentUserId 告知对方我已读）")
        val client = webSocketClient
        if (client != null) {
            // The content is an empty string, so the receipt names no message. handleReadReceipt
            // on the other side marks all SENT/DELIVERED messages to the reader. With no client,
            // the receipt is dropped rather than queued.
            client.sendReadReceipt(toUserId, "")
        } else {
            Log.w(TAG, "[ReadReceipt] WebSocket 未连接，跳过已读回执")
        }
    }

    // ============================================================
    // 输入状态
    // ============================================================

    /**
     * 发送正在输入状态到对方用户。
     */
    fun sendTypingStatus(toUserId: Long) {
        // Not queued: with no client the event is silently dropped.
        webSocketClient?.sendTypingStatus(toUserId)
    }

    /**
     * 将输入状态事件从 WebSocketClient 桥接到 typingEvents。
     */
    internal fun bridgeTypingEvents() {
        // Each call starts another collector in scope. Nothing stores or cancels the job, so it
        // runs until its collect ends or scope ends.
        scope.launch { collectTypingEvents() }
    }

    /**
     * 将已读回执事件从 WebSocketClient 转发给 handleReadReceipt()。
     */
    internal fun bridgeReadReceipts() {
        // Like bridgeTypingEvents, every call adds another untracked collector.
        scope.launch { collectReadReceipts() }
    }

    /**
     * 将语音转文本事件从 WebSocketClient 转发给 handleVoiceText()。
     */
    internal fun bridgeVoiceTexts() {
        // Like the other bridges, repeated calls add more collectors.
        scope.launch { collectVoiceTexts() }
    }

    /**
     * 处理语音转文本结果。
     * 从 VOICE_TEXT 消息的 content（JSON）解析出 messageId 和 text，
     * 更新消息池和本地数据库中对应 VOICE 消息的 content。
     */
    fun handleVoiceText(voiceText: ChatMessage) {
        try {
            val content = voiceText.content ?: return
            // Expects a JSON object of string values; the TypeToken-based type lets Gson produce
            // Map<String, String>. Example: {"messageId":"m1","text":"hi"} sets the content of
            // VOICE message m1 to "hi". Malformed JSON throws and is logged by the catch below.
            val map: Map<String, String> = Gson().fromJson(
                content,
                HandleVoiceTextMapType.type
            )
            val messageId = map["messageId"] ?: return
            val text = map["text"] ?: return
            // A missing or empty transcript leaves the message untouched.
            if (text.isEmpty()) return

            Log.d(TAG, "[VoiceText] 更新语音消息转写文本: messageId=$messageId, text=$text")

            // 更新内存消息池
            while (true) {
                val currentList = _allMessages.value
                val newList = currentList.map { msg ->
                    if (msg.messageId == messageId && msg.type == "VOICE") {
                        msg.copy(content = text)
                    } else msg
                }
                if (_allMessages.compareAndSet(currentList, newList)) break
            }

            // 更新本地数据库中语音消息的 content 字段
            val context = appContext ?: return
            scope.launch {
                // The pool is updated before the database write starts.
                handleVoiceTextWriteBack(context, messageId, text)
            }
        } catch (e: Exception) {
            Log.e(TAG, "[VoiceText] 解析 VOICE_TEXT content 失败: ${voiceText.content}", e)
        }
    }

    /**
     * 处理已读回执。
     *
     * receipt.fromUserId 是读消息的对方。将我发给对方的所有 SENT/DELIVERED 消息
     * 的 status 更新为 READ（内存消息池 + 本地数据库）。
     */
    fun handleReadReceipt(receipt: ChatMessage) {
        val readerId = receipt.fromUserId   // 对方
        // Despite its name, partnerId holds the current user. The receipt comes from the reader,
        // and the messages to mark are the ones the current user sent to that reader.
        val partnerId = currentUserId       // 我
        Log.d(TAG, "[ReadReceipt] 收到已读回执: receipt.from=$readerId, receipt.to=${receipt.toUserId}, content=${receipt.content}, 我(currentUserId)=$partnerId")
        // A missing or zero id on either side skips the whole update.
        if (readerId <= 0 || partnerId <= 0) {
            Log.w(TAG, "[ReadReceipt] ⚠️ readerId/partnerId 非法，跳过: reader=$readerId, partner=$partnerId")
            return
        }

        // 更新内存消息池：我发给对方的 SENT/DELIVERED → READ
        var matchedInPool = 0
        while (true) {
            val currentList = _allMessages.value
            // Example: current user 5, receipt from 9. A 5→9 message in SENT or DELIVERED becomes
            // READ, while 5→9 messages in UPLOADING or FAILED, and all 9→5 messages, stay as they
            // are.
            val newList = currentList.map { msg ->
                if (msg.fromUserId == partnerId && msg.toUserId == readerId &&
                    (msg.status == "SENT" || msg.status == "DELIVERED")) {
                    matchedInPool++
                    msg.copy(status = "READ")
                } else msg
            }
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
        val weSentCount = _allMessages.value.count { it.fromUserId == partnerId }
        val partnerSentCount = _allMessages.value.count { it.fromUserId == readerId }
        val statusDist = _allMessages.value.groupingBy { it.status }.eachCount()
        Log.d(TAG, "[ReadReceipt] 内存置 READ 命中数=$matchedInPool（我发=$weSentCount, 对方发=$partnerSentCount, 存量状态分布=$statusDist）")

        // 更新本地数据库
        val context = appContext ?: return
        scope.launch {
            // Runs in scope, after the pool has already shown READ.
            handleReadReceiptPersist(context, partnerId, readerId)
            Log.d(TAG, "[ReadReceipt] LocalTable.updateStatusBySenderAndDirection 已完成 from=$partnerId to=$readerId status=READ")
        }
    }

    // ============================================================
    // 发送消息（公开接口）
    // ============================================================

    /**
     * 发送文本消息到指定用户。
     * 已连接时乐观插入后立即发送；未连接时加入待发队列并触发连接。
     */
    fun sendTextMessage(content: String, toUserId: Long, quote: QuoteInfo? = null) {
        val client = webSocketClient
        // The choice depends on whether a client object exists, not on the connection state, so a
        // client that is still connecting takes the optimistic path and sends at once.
        if (client == null) {
            Log.w(TAG, "[Ack] WebSocket 未连接，文本消息暂存待发: toUserId=$toUserId")
            // The queued message isn't added to the pool, so nothing appears in the chat until
            // bridgeConnectionState drains the queue on CONNECTED.
            val pendingMsg = ChatMessage(
                messageId = UUID.randomUUID().toString(),
                fromUserId = currentUserId,
                toUserId = toUserId,
                content = content,
                type = "TEXT",
                timestamp = System.currentTimeMillis(),
                status = "PENDING_SEND",
                quote = quote
            )
            synchronized(pendingSends) { pendingSends[pendingMsg.messageId] = pendingMsg }
            // Even if connect returns early because an attempt is already running, that attempt's
            // CONNECTED drains the queue.
            connect()
            return
        }

        // 文本消息也立即显示到消息列表（乐观插入）
        val msg = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = toUserId,
            content = content,
            type = "TEXT",
            timestamp = System.currentTimeMillis(),
            status = "UPLOADING",
            quote = quote
        )
        // The bubble is inserted before sending. The send uses the same messageId, so later copies
        // carrying this id replace it in processMessages, which lets UPLOADING entries always be
        // overwritten.
        addOptimisticMessage(msg)

        client.sendTextMessage(content, toUserId, msg.messageId, quote)
    }

    /**
     * 发送图片消息：乐观插入后在后台上传并发送。
     *
     * @param context 用于上传的 Context
     * @param imageUri 图片 Uri
     * @param toUserId 目标用户 ID
     * @param caption 可选的图片描述文本
     */
    fun sendImageMessage(context: Context, imageUri: Uri, toUserId: Long, caption: String? = null, preMessageId: String? = null) {
        // The lambda runs after a successful upload and gets the upload result plus the messageId
        // shared with the bubble. A null caption is sent as an empty string.
        uploadAndSendOptimistic(
            context = context,
            uri = imageUri,
            toUserId = toUserId,
            directory = "chat/images",
            caption = caption,
            preMessageId = preMessageId
        ) { result, messageId ->
            xin.banghua.jd_chat.network.sendImageMessage(result, messageId, toUserId, caption ?: "")
        }
    }

    /**
     * 为语音消息预创建一条 UPLOADING 乐观消息。
     *
     * @return 预生成的 messageId，传给 sendVoiceMessage 的 preMessageId 参数
     */
    fun createVoiceOptimisticMessage(
        context: Context,
        audioUri: Uri,
        toUserId: Long,
        duration: Double
    ): String {
        val messageId = UUID.randomUUID().toString()

        // submit(...).get() makes the calling thread wait until the copy into the cache finishes
        // on the IO pool, so localPath is known before the bubble is inserted. The cached copy is
        // named pending_ plus the new id.
        val localFile = ioExecutor.submit<String?> {
            MediaCacheManager.copyUriToCacheSync(context, audioUri, "pending_$messageId")
        }.get()

        addOptimisticMessage(
            ChatMessage(
                messageId = messageId,
                fromUserId = currentUserId,
                toUserId = toUserId,
                content = "",
                type = "VOICE",
                timestamp = System.currentTimeMillis(),
                status = "UPLOADING",
                attachments = listOf(
                    Attachment(
                        mimeType = "audio/aac",
                        duration = duration,
                        localPath = localFile
                    )
                )
            )
        )

        Log.d(TAG, "【乐观预览-语音】createVoiceOptimisticMessage: messageId=$messageId, localPath=$localFile, duration=$duration")
        // The caller passes this id to sendVoiceMessage as preMessageId, so the upload reuses this
        // bubble instead of adding a second one.
        return messageId
    }

    /**
     * 发送语音消息。
     * 有 opusUri 时同时上传 AAC 和 Opus 文件，否则只上传 AAC。
     *
     * @param context 用于上传的 Context
     * @param audioUri 语音 Uri（AAC 格式）
     * @param toUserId 目标用户 ID
     * @param duration 语音时长（秒）
     * @param opusUri 已压缩的 Opus Uri（可选）
     * @param preMessageId 已预创建的乐观消息 messageId（可选）
     */
    fun sendVoiceMessage(context: Context, audioUri: Uri, toUserId: Long, duration: Double, opusUri: Uri? = null,
                         preMessageId: String? = null) {
        // With an Opus file, both formats go through uploadVoiceWithOpus. Otherwise the AAC file
        // alone takes the shared media path, where the chat/voice directory yields type VOICE.
        if (opusUri != null) {
            uploadVoiceWithOpus(context, audioUri, opusUri, toUserId, duration, preMessageId)
            return
        }
        uploadAndSendOptimistic(
            context = context,
            uri = audioUri,
            toUserId = toUserId,
            directory = "chat/voice",
            caption = null,
            preMessageId = preMessageId
        ) { result, messageId ->
            xin.banghua.jd_chat.network.sendVoiceMessage(result, messageId, toUserId, duration)
        }
    }

    /**
     * Copies the AAC file to the cache and adds a bubble only when no preMessageId was given. It
     * then hands both Uris and the id to the package-level uploadVoiceWithOpus in scope.
     */
    private fun uploadVoiceWithOpus(
        context: Context, aacUri: Uri, opusUri: Uri, toUserId: Long,
        duration: Double, preMessageId: String? = null
    ) {
        val messageId = preMessageId ?: UUID.randomUUID().toString()

        // The copy runs even when the bubble was pre-created; its path is used only for a bubble
        // created here.
        val localFile = ioExecutor.submit<String?> {
            MediaCacheManager.copyUriToCacheSync(context, aacUri, "pending_$messageId")
        }.get()

        // 仅在未预创建时才添加乐观消息
        if (preMessageId == null) {
            addOptimisticMessage(
                ChatMessage(
                    messageId = messageId,
                    fromUserId = currentUserId,
                    toUserId = toUserId,
                    content = "",
                    type = "VOICE",
                    timestamp = System.currentTimeMillis(),
                    status = "UPLOADING",
                    attachments = listOf(
                        Attachment(
                            mimeType = "audio/aac",
                            duration = duration,
                            localPath = localFile
                        )
                    )
                )
            )
            Log.d(TAG, "【乐观预览-语音】uploadVoiceWithOpus 创建乐观消息: messageId=$messageId, localPath=$localFile")
        } else {
            Log.d(TAG, "【乐观预览-语音】uploadVoiceWithOpus 复用预生成 messageId=$messageId（乐观消息已提前创建）")
        }

        // This function returns as soon as the upload is launched; the upload and send happen in
        // scope.
        scope.launch { xin.banghua.jd_chat.network.uploadVoiceWithOpus(opusUri, messageId, context, aacUri, toUserId, duration) }
    }

    /**
     * 上传单个文件，成功时同时拷贝到媒体缓存；失败或异常返回 null。
     */
    internal suspend fun uploadFileSync(context: Context, uri: Uri, directory: String): UploadResultVO? {
        return try {
            val uploadResp = uploadManager.uploadSingleFile(context, uri, directory)

            // Success needs both the success flag and a non-null body; anything else returns null.
            if (uploadResp.isSuccess && uploadResp.data != null) {
                val result = uploadResp.data!!
                Log.i(TAG, "上传成功: url=${result.url}, mime=${result.mimeType}, size=${result.propertySize}")
                // 复制到媒体缓存
                val contentUrl = result.url ?: ""
                // The cache copy is keyed by the returned url and skipped when the url is null or
                // empty.
                if (contentUrl.isNotEmpty()) {
                    MediaCacheManager.copyUriToCache(context, uri, contentUrl)
                }
                result
            } else {
                Log.e(TAG, "上传失败: uri=$uri, code=${uploadResp.code}, message=${uploadResp.message}")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "上传异常: uri=$uri, ${e.message}", e)
            // Exceptions from the upload or the cache copy both end as null, so callers see a
            // single failure value.
            null
        }
    }

    /**
     * 发送视频消息：乐观插入后在后台上传并发送。
     */
    fun sendVideoMessage(context: Context, videoUri: Uri, toUserId: Long, caption: String? = null, preMessageId: String? = null) {
        uploadAndSendOptimistic(
            context = context,
            uri = videoUri,
            toUserId = toUserId,
            directory = "chat/videos",
            caption = caption,
            preMessageId = preMessageId
        ) { result, messageId ->
            xin.banghua.jd_chat.network.sendVideoMessage(result, messageId, toUserId, caption ?: "")
        }
    }

    /**
     * 发送文件消息：乐观插入后在后台上传并发送。
     */
    fun sendFileMessage(context: Context, fileUri: Uri, toUserId: Long, preMessageId: String? = null) {
        // Name and MIME type are read from the Uri before the upload. The name becomes the
        // bubble's caption and is sent with the final message, as an empty string when unknown.
        val fileName = FileUriHelper.getFileName(context, fileUri)
        val mimeType = FileUriHelper.getMimeType(context, fileUri)
        uploadAndSendOptimistic(
            context = context,
            uri = fileUri,
            toUserId = toUserId,
            directory = "chat/files",
            caption = fileName,
            preMessageId = preMessageId
        ) { result, messageId ->
            xin.banghua.jd_chat.network.sendFileMessage(result, messageId, toUserId, fileName ?: "", mimeType ?: "")
        }
    }

    /**
     * 发送表情包消息到指定用户。
     */
    fun sendStickerMessage(toUserId: Long, stickerId: String, unicode: String? = null, imageUrl: String? = null, name: String? = null) {
        // No bubble and no queue: without a client the sticker is dropped, with only a log line.
        val client = webSocketClient
        if (client != null) {
            client.sendStickerMessage(toUserId, stickerId, unicode, imageUrl, name)
            return
        }
        Log.w(TAG, "WebSocket 未连接，无法发送表情包消息")
    }

    /**
     * 发送撤回通知给接收方（RECALL_MESSAGE，content 为原始消息 ID）。
     *
     * @param toUserId 接收方用户 ID
     * @param originalMessageId 被撤回的原始消息 ID
     */
    fun sendRecallNotification(toUserId: Long, originalMessageId: String) {
        // A recall is an ordinary message whose content holds the original id, the same shape
        // processMessages reads on receipt. The local pool isn't changed here.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = toUserId,
            content = originalMessageId,
            type = "RECALL_MESSAGE",
            timestamp = System.currentTimeMillis(),
            status = "SENT"
        )
        Log.d(TAG, "[Recall] 通过 WebSocket 发送撤回通知: originalMessageId=$originalMessageId, toUserId=$toUserId")
        val client = webSocketClient
        if (client != null) {
            client.sendPreparedMessage(message)
        } else{
            Log.w(TAG, "[Recall] WebSocket 未连接，无法发送撤回通知给接收方")
        }
    }

    /**
     * 通过 WebSocket 发送 PARDON（原谅）消息给被禁言方。
     *
     * @param mutedUserId 被禁言方用户 ID
     */
    fun sendPardon(mutedUserId: Long) {
        // Carries no content. Like the other prepared sends, it is dropped with a warning when no
        // client exists.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = mutedUserId,
            type = "PARDON",
            timestamp = System.currentTimeMillis(),
            status = "SENT"
        )
        Log.d(TAG, "[Pardon] 通过 WebSocket 发送原谅请求: mutedUserId=$mutedUserId")
        val client = webSocketClient
        if (client != null) {
            client.sendPreparedMessage(message)
        } else{
            Log.w(TAG, "[Pardon] WebSocket 未连接，无法发送原谅请求")
        }
    }

    /**
     * 通过 WebSocket 发送 OFFENDED（冒犯确认）消息。
     *
     * @param senderId 对方用户 ID
     */
    fun sendOffended(senderId: Long) {
        // Same shape as sendPardon, with type OFFENDED and the other user as recipient.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = senderId,
            type = "OFFENDED",
            timestamp = System.currentTimeMillis(),
            status = "SENT"
        )
        Log.d(TAG, "[Offended] 通过 WebSocket 发送冒犯确认: senderId=$senderId")
        val client = webSocketClient
        if (client != null) {
            client.sendPreparedMessage(message)
        } else{
            Log.w(TAG, "[Offended] WebSocket 未连接，无法发送冒犯确认")
        }
    }

    /**
     * 通过 WebSocket 发送 NOT_OFFENDED（不介意）消息。
     *
     * @param senderId 对方用户 ID
     */
    fun sendNotOffended(senderId: Long) {
        // Same shape as sendOffended, but with type NOT_OFFENDED.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = senderId,
            type = "NOT_OFFENDED",
            timestamp = System.currentTimeMillis(),
            status = "SENT"
        )
        Log.d(TAG, "[NotOffended] 通过 WebSocket 发送不介意: senderId=$senderId")
        val client = webSocketClient
        if (client != null) {
            client.sendPreparedMessage(message)
        } else{
            Log.w(TAG, "[NotOffended] WebSocket 未连接，无法发送不介意")
        }
    }

    // ============================================================
    // 公开工具
    // ============================================================

    /**
     * 是否已连接（以 _connectionState 为准）。
     */
    fun isConnected(): Boolean = _connectionState.value == ConnectionState.CONNECTED

    // ============================================================
    // 媒体消息：乐观插入 + 上传 + 发送
    // ============================================================

    /**
     * 所有媒体消息发送流程的统一入口：
     * 1. 同步拷贝文件到缓存，未预创建时插入携带 localPath 的 UPLOADING 乐观消息
     * 2. 在协程中上传文件
     * 3. 上传成功后调用 onBuildMessage 构建并发送最终消息
     * 4. 上传失败或异常 → 标记 FAILED
     *
     * @param context Context
     * @param uri 文件 URI
     * @param toUserId 目标用户 ID
     * @param directory 上传目录（决定消息类型）
     * @param caption 文件名/标题
     * @param preMessageId 预生成的 messageId（可选，非空时不再创建乐观消息）
     */
    private fun uploadAndSendOptimistic(
        context: Context,
        uri: Uri,
        toUserId: Long,
        directory: String,
        caption: String? = null,
        preMessageId: String? = null,
        onBuildMessage: suspend (UploadResultVO, String) -> Unit
    ) {
        val messageId = preMessageId ?: UUID.randomUUID().toString()
        // The type comes from substrings of the directory, checked in order, so "chat/images"
        // gives IMAGE and "chat/voice" gives VOICE. Anything unmatched falls to FILE.
        val messageType = when {
            directory.contains("images") -> "IMAGE"
            directory.contains("videos") -> "VIDEO"
            directory.contains("voice") -> "VOICE"
            directory.contains("files") -> "FILE"
            else -> "FILE"
        }

        // Makes the calling thread wait for the copy, as in createVoiceOptimisticMessage. The
        // cached file is named after the message id, so a retry with the same id reuses that name.
        val localFile = ioExecutor.submit<String?> {
            MediaCacheManager.copyUriToCacheSync(context, uri, "pending_$messageId")
        }.get()
        val fileName = FileUriHelper.getFileName(context, uri)
        val mimeType = FileUriHelper.getMimeType(context, uri)
        val countUser = currentUserId
        Log.d(TAG, "【乐观预览】uploadAndSendOptimistic: messageId=$messageId, type=$messageType, uri=$uri, localFile=$localFile, fileName=$fileName, mimeType=$mimeType, currentUserId=$countUser, toUserId=$toUserId, preMessageId=$preMessageId")

        // With a preMessageId, the caller already owns a bubble (a retry or a pre-created voice
        // message), and only the upload is started.
        if (preMessageId == null) {
            // The caption becomes the content: the image or video caption, or the file name for
            // files.
            val initialMessage = ChatMessage(
                messageId = messageId,
                fromUserId = currentUserId,
                toUserId = toUserId,
                content = caption ?: "",
                type = messageType,
                timestamp = System.currentTimeMillis(),
                status = "UPLOADING",
                attachments = listOf(
                    Attachment(
                        mimeType = mimeType,
                        fileName = fileName,
                        localPath = localFile
                    )
                )
            )
            Log.d(TAG, "【乐观预览】乐观消息已构建: messageId=$messageId, type=$messageType, status=UPLOADING, attachments.size=${initialMessage.attachments?.size}, attachments[0].localPath=${initialMessage.attachments?.firstOrNull()?.localPath}, attachments[0].url=${initialMessage.attachments?.firstOrNull()?.url}")
            addOptimisticMessage(initialMessage)
            Log.d(TAG, "乐观消息已添加: messageId=$messageId, type=$messageType, localPath=${localFile}")
        } else {
            Log.d(TAG, "【乐观预览】跳过乐观消息创建（已有 preMessageId=$preMessageId，由调用方负责）")
        }

        // Upload, final send and FAILED marking happen in the package-level function, and this
        // method returns as soon as it is launched.
        scope.launch { xin.banghua.jd_chat.network.uploadAndSendOptimistic(uri, directory, messageId, context, onBuildMessage) }
    }

    /**
     * 以「当前最大 sequence + 1」作为临时 sequence 把乐观消息加入 _allMessages，
     * 同时在协程中写入本地数据库。
     */
    private fun addOptimisticMessage(message: ChatMessage) {
        val current = _allMessages
        val poolBefore = current.value.size
        // The temporary sequence is one past the pool's largest, with null counted as 0: a max of
        // 41 gives 42, and an empty pool gives 1, so the bubble sorts last. It is computed once
        // from a snapshot, before the CAS loop.
        val nextSequence = (current.value.maxOfOrNull { it.sequence ?: 0 } ?: 0) + 1
        val messageWithSeq = message.copy(sequence = nextSequence)
        while (true) {
            val currentList = _allMessages.value
            // Appended and re-sorted on every retry, using the same precomputed sequence.
            val sortedList = (currentList + messageWithSeq).sortedBySeqThenTime()
            if (_allMessages.compareAndSet(currentList, sortedList)) break
        }
        val poolAfter = _allMessages.value.size
        Log.d(TAG, "【乐观预览】addOptimisticMessage: messageId=${messageWithSeq.messageId}, type=${messageWithSeq.type}, tmpSeq=$nextSequence, content=${messageWithSeq.content?.take(20)}, poolSize $poolBefore → $poolAfter, _allMessages 是否新增=${poolAfter > poolBefore}")

        val context = appContext ?: return
        // Stored after the pool update, so the UI shows the bubble before it reaches the database.
        scope.launch {
            saveOptimisticMessage(messageWithSeq.messageId, context, messageWithSeq)
            Log.d(TAG, " addOptimisticMessage已持久化: messageId=${messageWithSeq.messageId}, type=${messageWithSeq.type}")
        }
    }

    /**
     * 更新消息状态（内存消息池 + 本地数据库）。errorMsg 非空时同时替换 content。
     * @param messageId 消息 ID
     * @param newStatus 新状态
     * @param errorMsg 错误信息（可空）
     */
    internal fun updateMessageStatus(messageId: String, newStatus: String, errorMsg: String? = null) {
        while (true) {
            val currentList = _allMessages.value
            val newList = currentList.map {
                if (it.messageId == messageId) {
                    // errorMsg replaces the content, so the error text shows in the bubble. A null
                    // errorMsg keeps the old content. Example: FAILED with "upload failed" sets
                    // both fields, while retrySendMedia's UPLOADING call leaves the content as it
                    // was.
                    it.copy(content = errorMsg ?: it.content, status = newStatus)
                } else it
            }
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
        // 同步更新数据库
        val context = appContext ?: return
        scope.launch {
            updateMessageStatusInDb(context, messageId, newStatus, errorMsg)
        }
    }

    /**
     * 批量更新内存消息池中消息的 status（status 为空时按 SENT），有变化时发出 messagesPersisted 信号。
     */
    fun updateMessagesStatus(messages: List<ChatMessage>) {
        if (messages.isEmpty()) return
        // A missing status counts as SENT. If the list repeats an id, associate keeps the last
        // entry.
        val statusMap = messages.associate { it.messageId to (it.status ?: "SENT") }
        var anyChanged = false
        while (true) {
            val currentList = _allMessages.value
            val newList = currentList.map {
                val newMsgStatus = statusMap[it.messageId]
                // Only real changes set anyChanged, so a batch that repeats the current statuses
                // sends no signal. No store write is launched here.
                if (newMsgStatus != null && it.status != newMsgStatus) {
                    anyChanged = true
                    it.copy(status = newMsgStatus)
                } else it
            }
            if (_allMessages.compareAndSet(currentList, newList)) break
        }
        Log.d(TAG, "[ReadReceipt] updateMessagesStatus 已更新内存池 ${messages.size} 条消息的 status")
        if (anyChanged) _messagesPersisted.tryEmit(Unit)
    }

    /**
     * 重试发送失败的媒体消息。
     * 从本地缓存文件（attachments[0].localPath）重新上传，沿用原消息 ID（原气泡转为上传中后发出）；无本地路径或文件不存在时标记为失败。
     * @param message 需要重试的消息
     */
    fun retrySendMedia(message: ChatMessage) {
        // Without a context nothing happens, not even FAILED marking.
        val context = appContext ?: return
        val localPath = message.attachments?.firstOrNull()?.localPath
        // The retry needs the cached copy made at send time. Without a path, the bubble becomes
        // FAILED with an explanatory content.
        if (localPath.isNullOrBlank()) {
            Log.e(TAG, "重试发送失败：无本地缓存路径, messageId=${message.messageId}")
            updateMessageStatus(message.messageId, "FAILED", "无本地缓存文件，无法重试")
            return
        }
        val localFile = File(localPath)
        // A path whose file was removed from the cache also ends as FAILED.
        if (!localFile.exists()) {
            Log.e(TAG, "重试发送失败：本地缓存文件不存在, path=$localPath")
            updateMessageStatus(message.messageId, "FAILED", "缓存文件已丢失，无法重试")
            return
        }

        // 根据消息类型重新上传
        when (message.type) {
            "IMAGE" -> {
                // Status goes back to UPLOADING before resending, and the old id is passed as
                // preMessageId, so the same bubble is reused and no new one is inserted.
                updateMessageStatus(message.messageId, "UPLOADING")
                sendImageMessage(context, Uri.fromFile(localFile), message.toUserId, message.content?.takeIf { it.isNotBlank() && message.type != "FILE" }, message.messageId)
            }
            "VIDEO" -> {
                updateMessageStatus(message.messageId, "UPLOADING")
                sendVideoMessage(context, Uri.fromFile(localFile), message.toUserId, message.content?.takeIf { it.isNotBlank() }, message.messageId)
            }
            "FILE" -> {
                updateMessageStatus(message.messageId, "UPLOADING")
                sendFileMessage(context, Uri.fromFile(localFile), message.toUserId, message.messageId)
            }
            "VOICE" -> {
                updateMessageStatus(message.messageId, "UPLOADING")
                // A missing duration becomes 0.0. No Opus Uri is passed, so a retry always takes
                // the AAC-only path.
                sendVoiceMessage(context, Uri.fromFile(localFile), message.toUserId, message.attachments?.firstOrNull()?.duration ?: 0.0, preMessageId = message.messageId)
            }
            else -> Log.e(TAG, "不支持重试的消息类型: ${message.type}")
        }
    }

    /**
     * 从原图 URL 推导缩略图 URL：去掉扩展名后追加 "_q30.webp"。
     * 例如: .../photo.jpg → .../photo_q30.webp
     */
    internal fun deriveThumbnailUrl(url: String): String {
        val lastDot = url.lastIndexOf('.')
        // Returns the url unchanged when there is no dot, the dot is at index 0, or the last dot
        // comes before the last slash (a dot in a directory, not in the file name). Example:
        // /a.b/photo stays as it is.
        if (lastDot <= 0 || lastDot < url.lastIndexOf('/')) return url
        val base = url.substring(0, lastDot)
        // Example: /a/photo.jpg becomes /a/photo_q30.webp; any extension is replaced, not only
        // .jpg.
        return "${base}_q30.webp"
    }

    // ============================================================
    // 聊天室 WebSocket 推送
    // ============================================================

    /**
     * 发送加入聊天室信令。
     * @param roomId 聊天室 ID
     */
    fun joinChatRoom(roomId: String) {
        // The room id travels in content, with toUserId set to 0.
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = 0L,
            content = roomId,
            type = "CHAT_ROOM_JOIN",
            timestamp = System.currentTimeMillis(),
            status = "SENT"
        )
        Log.d(TAG, "发送 CHAT_ROOM_JOIN: roomId=$roomId")
        // Recorded as joined before sending, so the room is counted even when there is no client
        // and the join never leaves the device.
        joinedRoomIds.add(roomId)
        Log.w(TAG,  "[诊断] joinChatRoom: roomId=\"$roomId\", currentUserId=$currentUserId, " +
                "ChatMessage JSON: $message")
        val client = webSocketClient
        if (client != null) {
            client.sendPreparedMessage(message)
        } else {
            Log.w(TAG, "WebSocket 未连接，无法发送加入聊天室信令")
        }
    }

    /**
     * 发送离开聊天室信令。
     * @param roomId 聊天室 ID
     */
    fun leaveChatRoom(roomId: String) {
        val message = ChatMessage(
            messageId = UUID.randomUUID().toString(),
            fromUserId = currentUserId,
            toUserId = 0L,
            content = roomId,
            type = "CHAT_ROOM_LEAVE",
            timestamp = System.currentTimeMillis(),
            status = "SENT"
        )
        Log.d(TAG, "发送 CHAT_ROOM_LEAVE: roomId=$roomId")
        // Removed from the joined set even when the leave can't be sent.
        joinedRoomIds.remove(roomId)
        val client = webSocketClient
        if (client != null) {
            client.sendPreparedMessage(message)
        } else {
            Log.w(TAG, "WebSocket 未连接，无法发送离开聊天室信令")
        }
    }

    /** 已发送 CHAT_ROOM_JOIN 且尚未离开的房间 */
    private val joinedRoomIds = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /**
     * The count comes from a concurrent key set, so joins and leaves from different threads need
     * no extra lock.
     */
    fun getChatRoomStats(): ChatRoomStats = ChatRoomStats(cachedRoomCount = joinedRoomIds.size)

    /**
     * 在聊天室内发送消息（通过 WebSocket）。
     *
     * @param message 已由调用方构建好的消息
     */
    fun sendRoomMessage(message: ChatMessage) {
        val client = webSocketClient
        // Read only for the log line below.
        val connState = client?.connectionState?.value
        Log.d(TAG, "[ROOM-MSG-DIAG] sendRoomMessage: roomId=${message.roomId}, msgId=${message.messageId?.take(8)}, content=${message.content?.take(50)}, client=${client?.hashCode()}, connState=$connState")
        if (client != null) {
            client.sendPreparedMessage(message)
        } else {
            Log.w(TAG, "[ROOM-MSG-DIAG] ⚠️ sendRoomMessage 失败: WebSocket 未连接, msgId=${message.messageId?.take(8)}")
        }
    }

    /**
     * 若消息类型以 CHAT_ROOM_ 开头，分发到 chatRoomMessages；
     * tryEmit 失败时改为在协程中挂起 emit。
     *
     * @param message 待分发的消息
     */
    fun dispatchChatRoomMessageIfNeeded(message: ChatMessage) {
        val type = message.type
        if (type != null && type.startsWith("CHAT_ROOM_")) {
            val subCount = _chatRoomMessages.subscriptionCount.value
            Log.d(TAG, "[ROOM-MSG-DIAG] dispatchChatRoom: type=$type, roomId=${message.roomId}, msgId=${message.messageId?.take(8)}, fromUserId=${message.fromUserId}, content=${message.content?.take(30)}, 订阅者数=$subCount")
            // With no subscriber, tryEmit still returns true and the message is discarded because
            // replay is 0, which is why this warning exists.
            if (subCount == 0) {
                Log.w(TAG, "[ROOM-MSG-DIAG] ⚠️⚠️⚠️ chatRoomMessages 无订阅者！消息将丢失！ type=$type, msgId=${message.messageId?.take(8)}")
            }
            val emitted = _chatRoomMessages.tryEmit(message)
            // tryEmit fails only when subscribers exist and all 256 slots are full. The fallback
            // then suspends in scope until there is room.
            if (!emitted) {
                // 缓冲区满，降级为挂起 emit
                Log.w(TAG, "[ROOM-MSG-DIAG] ⚠️ tryEmit 失败（缓冲区满），降级为 scope.launch emit: type=$type")
                scope.launch { xin.banghua.jd_chat.network.dispatchChatRoomMessageIfNeeded(message, type) }
            }
        }
    }

    /**
     * 在后台协程中把系统通知写入本地数据库，并发出 systemNotificationReceived 信号。
     */
    private fun persistSystemNotifications(notifications: List<ChatMessage>) {
        // Runs in scope, so processMessages continues without waiting for the write.
        scope.launch { xin.banghua.jd_chat.network.persistSystemNotifications(notifications) }
    }

    /** SharedPreferences 文件名: 存储设备ID */
    private const val PREFS_NAME = "ws_device_prefs"
}
