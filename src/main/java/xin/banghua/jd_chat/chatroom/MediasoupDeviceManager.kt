/*
 * Joins a voice room through a signaling client, publishes one local audio track and consumes
 * remote audio producers with a mediasoup Device. initialize loads the router RTP capabilities
 * into the Device, joins the room, caches the existing producers and members, and starts a
 * coroutine that turns server broadcasts into state flows and event flows. startProduce and
 * startConsume each create their send or receive transport on first use, and both need the Device
 * loaded by initialize. The transport listeners call back into the signaling client to connect
 * DTLS and to obtain a producer id. Consumers are keyed by remote producer id; broadcasts and
 * release close them, and release resets initialization and moderation status.
 */
package xin.banghua.jd_chat.chatroom

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.mediasoup.droid.Consumer
import org.mediasoup.droid.Device
import org.mediasoup.droid.MediasoupException
import org.mediasoup.droid.Producer
import org.mediasoup.droid.RecvTransport
import org.mediasoup.droid.SendTransport
import org.mediasoup.droid.Transport
import org.webrtc.MediaStreamTrack

/**
 * MediasoupDeviceManager — mediasoup SFU 语音通话的核心管理器
 *
 * ## 职责
 * 1. 管理 mediasoup Device（加载 RTP 能力，创建传输通道）
 * 2. 管理发送通道（采集麦克风音频 → 发布到 SFU）
 * 3. 管理接收通道（订阅其他成员的音频 → 从 SFU 消费）
 * 4. 监听信令事件（newProducer/producerClosed/speakerChanged 等）
 *
 * ## 状态管理
 * - [isInitialized] — Device 已加载并已加入房间
 * - [isProducing] — 当前正在发布音频（上麦状态）
 * - [knownProducers] — 缓存的所有远端生产者信息
 * - [activeConsumers] — 当前活跃的消费者（收听中）
 *
 * ## 生命周期
 * initialize() → Device.load + joinRoom
 *   → startProduce()/stopProduce() — 上下麦
 *   → startConsume() — 收听
 *   → release() — 清理资源
 *
 * @param signalingClient MediasoupSignalingClient 实例
 * @param scope CoroutineScope
 */
class MediasoupDeviceManager(
    private val signalingClient: MediasoupSignalingClient,
    private val scope: CoroutineScope
) {

    /**
     * Converts between the signaling JsonObjects and the JSON strings or Maps that the native
     * transports and the request types accept.
     */
    private val gson = Gson()

    /**
     * Set by initialize and disposed by release; both transport factories dereference it with !!,
     * so they throw if initialize has not assigned it.
     */
    private var device: Device? = null
    /**
     * Created by the first startProduce and reused by later calls; only release closes it and sets
     * it back to null.
     */
    private var sendTransport: SendTransport? = null
    /**
     * Created by the first startConsume and shared by every consumer until release.
     */
    private var recvTransport: RecvTransport? = null
    /**
     * The single local producer; stopProduce returns at once while it is null, so repeated stops
     * do nothing.
     */
    private var currentProducer: Producer? = null

    /** 缓存的路由器 RTP 能力（加入房间时获取，用于 consume） */
    private var routerRtpCapabilities: JsonObject? = null

    /** 当前活跃的消费者（收听中的生产者） */
    private val activeConsumers = ConcurrentHashMap<String, Consumer>()

    /** 所有已知的远端生产者 */
    private val knownProducers = ConcurrentHashMap<String, ProducerInfo>()

    // ── State ──────────────────────────────────────────────────────────────────

    /** Device 是否已初始化 */
    private val _isInitialized = MutableStateFlow(false)
    /**
     * Becomes true only after both Device.load and joinRoom succeed; release sets it back to
     * false.
     */
    val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    /** 是否正在发布音频 */
    private val _isProducing = MutableStateFlow(false)
    /**
     * True from a successful produce until the next stopProduce, including the stop forced by a
     * ProducerMuted broadcast.
     */
    val isProducing: StateFlow<Boolean> = _isProducing.asStateFlow()

    /** 是否被禁言（禁发不禁收 —— 只控上行，consumers 不受影响） */
    private val _isMuted = MutableStateFlow(false)
    /**
     * Only the timer started for a positive mute duration sets this back to false; release does
     * not touch it.
     */
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    /** 禁言原因，UI 展示用 */
    private val _muteReason = MutableStateFlow<String?>(null)
    /**
     * Copied from the last ProducerMuted message and left unchanged when the mute timer expires.
     */
    val muteReason: StateFlow<String?> = _muteReason.asStateFlow()

    /** 禁言时长（秒），0 表示不会自动解除或非禁言状态。配合 _isMuted 使用 */
    private val _muteRemainingSeconds = MutableStateFlow(0)
    /**
     * Holds the duration as received and does not count down; the timer only resets _isMuted.
     */
    val muteRemainingSeconds: StateFlow<Int> = _muteRemainingSeconds.asStateFlow()

    /**
     * moderationStatus 状态机：
     *   STOPPED   —— 初始状态 / release() 之后
     *   UPLOADED  —— 收到 moderationUploaded
     *   PASSED    —— moderationResult(pass=true)：通过
     *   VIOLATION —— moderationResult(pass=false) / producerMuted
     */
    private val _moderationStatus = MutableStateFlow(ModerationStatus.STOPPED)
    /**
     * Written only by the broadcast listener and by release, which sets it back to STOPPED.
     */
    val moderationStatus: StateFlow<ModerationStatus> = _moderationStatus.asStateFlow()

    // ── Events ────────────────────────────────────────────────────────────────

    /**
     * 语音审核事件流（音频切段已上传）。
     */
    private val _moderationUploadedEvents = MutableSharedFlow<ModerationUploaded>(extraBufferCapacity = 8)
    /**
     * With no replay, an event emitted while nobody collects is lost; with a slow collector, emit
     * suspends the broadcast loop once the 8 buffered slots are full.
     */
    val moderationUploadedEvents: SharedFlow<ModerationUploaded> = _moderationUploadedEvents.asSharedFlow()

    /**
     * 语音审核结果事件流。
     *   - pass=true  → moderationStatus 置为 PASSED
     *   - pass=false → moderationStatus 置为 VIOLATION
     *
     * 与 producerMuted 的区别：
     *   - producerMuted 会改 _isMuted 并停止发布
     *   - moderationResult 只是审核结论，不改 _isMuted
     */
    private val _moderationResultEvents = MutableSharedFlow<ModerationResult>(extraBufferCapacity = 8)
    val moderationResultEvents: SharedFlow<ModerationResult> = _moderationResultEvents.asSharedFlow()

    /** 新生产者加入事件 */
    private val _newProducerEvents = MutableSharedFlow<ProducerInfo>(replay = 1, extraBufferCapacity = 8)
    /**
     * replay = 1 gives a late subscriber the most recent new producer at once, even though that
     * producer may already be listed by getAllKnownProducers.
     */
    val newProducerEvents: SharedFlow<ProducerInfo> = _newProducerEvents.asSharedFlow()

    /** 生产者关闭事件 */
    private val _producerClosedEvents = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 8) // producerId
    /**
     * Also replays the last closed producer id to new subscribers, so a subscriber can see a close
     * for a producer it never saw open.
     */
    val producerClosedEvents: SharedFlow<String> = _producerClosedEvents.asSharedFlow()

    /** 麦位变更事件 */
    private val _speakerChangedEvents = MutableSharedFlow<SpeakerChanged>(replay = 1, extraBufferCapacity = 16)
    /**
     * Has a larger buffer than the other flows; it still replays the most recent speaker change to
     * new subscribers.
     */
    val speakerChangedEvents: SharedFlow<SpeakerChanged> = _speakerChangedEvents.asSharedFlow()

    /** 成员加入/离开事件 */
    private val _memberJoinedEvents = MutableSharedFlow<MemberJoined>(replay = 1, extraBufferCapacity = 8)
    val memberJoinedEvents: SharedFlow<MemberJoined> = _memberJoinedEvents.asSharedFlow()

    /**
     * Replays the last departure to a new subscriber, the same way the joined flow does.
     */
    private val _memberLeftEvents = MutableSharedFlow<MemberLeft>(replay = 1, extraBufferCapacity = 8)
    val memberLeftEvents: SharedFlow<MemberLeft> = _memberLeftEvents.asSharedFlow()

    // ── Private state ──────────────────────────────────────────────────────────

    private var broadcastJob: Job? = null
    /**
     * Cancelled and replaced on every ProducerMuted, so only the latest duration counts.
     */
    private var muteTimerJob: Job? = null
    /**
     * This and the next two fields are set by initialize and attached to every Produce request
     * sent from onProduce.
     */
    private var currentUserId: Long? = null
    private var currentNickname = "Anonymous"
    private var currentAvatar: String? = null
    // ── 初始化 ────────────────────────────────────────────────────────────────

    /**
     * 初始化 mediasoup Device
     *
     * 流程：
     * 1. 请求 getRouterRtpCapabilities（JSON 格式）
     * 2. Device.load(routerRtpCapabilities JSON)
     * 3. 通过 joinRoom 获取 existingProducers 和 allMembers
     *
     * @param roomId 房间 ID
     * @param nickname 用户昵称
     * @param userId 用户 ID
     * @param avatar 头像 URL
     */
    suspend fun initialize(
        roomId: String,
        nickname: String,
        userId: Long,
        avatar: String? = null
    ): Result<Unit> {
        Log.i(TAG, "初始化: room=$roomId, user=$nickname, userId=$userId")
        Log.w(TAG, "[诊断] MediasoupDeviceManager.initialize: roomId=\"$roomId\", userId=$userId, nickname=$nickname")
        // The identity is stored before any request so that a later onProduce reads the values for
        // this room.
        this.currentNickname = nickname
        this.currentUserId = userId
        this.currentAvatar = avatar

        // 监听广播
        startBroadcastListener()

        // The listener started just above keeps running even when a step below returns a failure;
        // only release or another initialize cancels it.
        try {
            // 1. 获取 router RTP capabilities
            val capsResult = signalingClient.sendRequest(GetRouterRtpCapabilities())
            // A null result becomes a failure without throwing.
            val capsMsg = capsResult ?: run {
                return Result.failure(IllegalStateException("getRouterRtpCapabilities 失败"))
            }
            // The capabilities sit under a data object; this same JSON is passed to Device.load
            // and later sent back in each Consume request.
            val capsData = capsMsg.getAsJsonObject("data") ?: run {
                return Result.failure(IllegalStateException("capabilities data 为空"))
            }
            routerRtpCapabilities = capsData


            // 2. 初始化 Device
            val deviceObj = Device()
            // The field is assigned before load, so a load that throws still leaves this Device in
            // the field for release to dispose.
            device = deviceObj
            deviceObj.load(gson.toJson(routerRtpCapabilities), null)
            Log.i(TAG, "Device.load 完成, codec=audio/opus")

            // 3. 发送 join-room 获取 existingProducers
            val joinRoom = JoinRoom(
                roomId = roomId,
                nickname = nickname,
                userId = userId,
                avatar = avatar
            )
            Log.w(TAG, "[诊断] 发送 mediasoup joinRoom: ${gson.toJson(joinRoom)}")
            // Unlike the capabilities response, the arrays below are read from the top level of
            // the joinRoom response, not from a data object.
            val joinResp = signalingClient.sendRequest(joinRoom)

            val joinData = joinResp ?: run {
                return Result.failure(IllegalStateException("joinRoom 失败"))
            }

            // 4. 解析 existingProducers
            joinData.getAsJsonArray("existingProducers")?.forEach { elem ->
                val pInfo = gson.fromJson(elem, ProducerInfo::class.java)
                // Entries without a producerId are skipped, and a repeated id overwrites the
                // earlier entry.
                pInfo.producerId?.let { knownProducers[it] = pInfo }
            }

            // 5. 解析初始成员（来自 joinRoom 响应）
            _allMembers = joinData.getAsJsonArray("allMembers")?.map { elem ->
                gson.fromJson(elem, RoomMember::class.java)
            } ?: emptyList()

            // Reached only after every step succeeds; an early return or exception leaves the flag
            // false.
            _isInitialized.value = true
            Log.i(TAG, "初始化完成, ${joinedRoomAllMembers.size} 成员, ${knownProducers.size} 生产者")
            return Result.success(Unit)

        } catch (e: MediasoupException) {
            val msg = "mediasoup 错误: ${e.message}"
            Log.e(TAG, msg, e)
            return Result.failure(e)
        } catch (e: Exception) {
            val msg = "初始化异常: ${e.message}"
            Log.e(TAG, msg, e)
            return Result.failure(e)
        }
    }

    // ── 成员列表 ──────────────────────────────────────────────────────────────

    /** 当前房间成员列表（来自 joinRoom 响应） */
    private var _allMembers: List<RoomMember> = emptyList()
    val joinedRoomAllMembers: List<RoomMember>
        get() = _allMembers

    // ── 消费管理 ──────────────────────────────────────────────────────────────

    /**
     * 开始消费远端生产者的音频（观众收听）
     * @param producerId 远端生产者 ID
     */
    suspend fun startConsume(producerId: String): Result<String> {
        // A second call for the same producer returns the producer id, while a new consume returns
        // the consumer id, so the two paths give different ids.
        if (activeConsumers.containsKey(producerId)) {
            return Result.success(producerId)
        }

        Log.i(TAG, "[诊断] startConsume: 开始收听 producerId=$producerId")

        try {
            // 确保 recvTransport 已创建
            if (recvTransport == null) {
                Log.i(TAG, "[诊断] startConsume: recvTransport 为空，开始创建...")
                // Created once, then shared by all later consumes; if creation throws, the field
                // stays null and the next call tries again.
                recvTransport = createRecvTransport()
                Log.i(TAG, "[诊断] startConsume: RecvTransport 创建完成")
            }

            // 准备 rtp capabilities
            val caps = routerRtpCapabilities ?: run {
                return Result.failure(IllegalStateException("无 capabilities"))
            }

            // 调用 consume
            @Suppress("UNCHECKED_CAST")
            val resp = signalingClient.sendRequest(
                Consume(producerId = producerId, rtpCapabilities = gson.fromJson(gson.toJson(caps), Map::class.java) as Map<String, Any>)
            )

            // The capabilities were converted from JsonObject to a Map through a JSON round trip
            // because the Consume request takes a Map; the reply must carry data with a
            // consumerId.
            if (resp == null) return Result.failure(IllegalStateException("consume 无响应"))
            val data = resp.getAsJsonObject("data") ?: return Result.failure(IllegalStateException("consumed data 为空"))

            val consumerId = data.get("consumerId")?.asString ?: return Result.failure(IllegalStateException("无 consumerId"))
            // A missing kind falls back to audio; rtpParameters goes to the native consume as a
            // JSON string.
            val kind = data.get("kind")?.asString ?: "audio"
            val rtpParameters = data.getAsJsonObject("rtpParameters")

            Log.i(TAG, "[诊断] startConsume: 调用 recvTransport.consume(consumerId=$consumerId)...")
            // Cannot be null here, because the field was filled above or the method already
            // returned.
            val transport = recvTransport!!
            val consumer = transport.consume(
                object : Consumer.Listener {
                    // The two-argument remove deletes the entry only if it still holds this same
                    // consumer, so a newer consumer for the producer stays in the map.
                    override fun onTransportClose(consumer: Consumer?) {
                        Log.d(TAG, "consumer closed: ${consumer?.id}")
                        // activeConsumers 以 producerId 为键
                        consumer?.let { activeConsumers.remove(producerId, it) }
                    }
                },
                consumerId,
                producerId,
                kind,
                gson.toJson(rtpParameters)
            )

            // Keyed by producer id, which is what the ProducerClosed broadcast carries, so that
            // handler can find and close this consumer.
            activeConsumers[producerId] = consumer
            Log.i(TAG, "[诊断] startConsume: ✅ 收听成功! consumerId=$consumerId → producerId=$producerId")
            return Result.success(consumerId)

        } catch (e: Exception) {
            // Also catches failures to create the receive transport; activeConsumers is left
            // unchanged.
            val msg = "consume 失败: ${e.message}"
            Log.e(TAG, msg, e)
            return Result.failure(e)
        }
    }

    // ── 发布管理 ──────────────────────────────────────────────────────────────

    /**
     * 开始发布音频到 SFU（上麦）
     *
     * 完整流程：
     * 1. 创建 SendTransport（如果还没有）
     * 2. 调用 produce → SFU 接收 RTP
     * 3. SFU 广播 newProducer 给其他成员
     *
     * @param audioTrack 麦克风音频 MediaStreamTrack（需由 PeerConnectionFactory 创建）
     * @return Result<String> — producerId
     */
    suspend fun startProduce(audioTrack: MediaStreamTrack): Result<String> {
        // Only one producer exists at a time: a running one is closed, and the server is told,
        // before a new one is created.
        if (_isProducing.value) {
            stopProduce()
        }

        Log.i(TAG, "[诊断] startProduce: 开始, audioTrack.id=${audioTrack.id()}, audioTrack.enabled=${audioTrack.enabled()}, audioTrack.state=${audioTrack.state()}")

        try {
            // 确保 sendTransport 已创建
            if (sendTransport == null) {
                Log.i(TAG, "[诊断] startProduce: sendTransport 为空，开始创建 SendTransport...")
                sendTransport = createSendTransport()
                Log.i(TAG, "[诊断] startProduce: SendTransport 创建完成, id=${sendTransport?.id}")
            } else {
                Log.i(TAG, "[诊断] startProduce: 复用已有 SendTransport, id=${sendTransport?.id}")
            }

            Log.i(TAG, "[诊断] startProduce: 调用 sendTransport.produce()...")
            val transport = sendTransport!!
            // During this call the listener's onProduce runs and obtains the server-side id, which
            // becomes producer.id.
            val producer = transport.produce(
                object : Producer.Listener {
                    override fun onTransportClose(producer: Producer?) {
                        Log.d(TAG, "producer closed: ${producer?.id}")
                        // When the transport closes, the producer is treated as stopped, and
                        // CloseProducer is still sent to the server.
                        stopProduce()
                    }
                },
                audioTrack,
                null,
                null,
                null
            )

            currentProducer = producer
            _isProducing.value = true
            Log.i(TAG, "[诊断] startProduce: ✅ 开麦成功! producerId=${producer.id}, kind=audio")

            return Result.success(producer.id)

        } catch (e: Exception) {
            val msg = "[诊断] startProduce: ❌ produce 失败: ${e.message}"
            Log.e(TAG, msg, e)
            // If produce threw, currentProducer is still null because any earlier producer was
            // stopped above, so this call returns at once; sendTransport is kept for the next
            // attempt.
            stopProduce() // 清理
            return Result.failure(e)
        }
    }

    /**
     * 停止音频发布（下麦）
     */
    fun stopProduce() {
        // Order: tell the server, close locally, then clear the field and flag; a null producer id
        // skips only the server message.
        val producer = currentProducer ?: return
        producer.id?.let { signalingClient.send(CloseProducer(producerId = it)) }
        producer.close()
        currentProducer = null
        _isProducing.value = false
    }

    // ── 传输管理 ──────────────────────────────────────────────────────────────

    /**
     * 创建接收传输（用于收听）
     */
    private suspend fun createRecvTransport(): RecvTransport {
        Log.i(TAG, "[诊断] createRecvTransport: 发送 createConsumerTransport 请求...")
        val resp = signalingClient.sendRequest(CreateConsumerTransport())
            ?: throw IllegalStateException("createConsumerTransport 失败")

        // A reply without data throws here; startConsume catches it as a failed consume.
        val data = resp.getAsJsonObject("data")!!
        Log.i(TAG, "[诊断] createRecvTransport: 收到 consumerTransportCreated, id=${data.get("id")?.asString}")

        val device = this.device!!
        return device.createRecvTransport(
            object : RecvTransport.Listener {
                // Runs on a native callback thread; the request is launched in scope so the
                // callback returns without waiting for the server.
                override fun onConnect(t: Transport?, dtlsParams: String?) {
                    Log.i(TAG, "[诊断] recvTransport.onConnect 触发, transportId=${t?.id}")
                    scope.launch {
                        @Suppress("UNCHECKED_CAST")
                        val params = gson.fromJson(dtlsParams!!, Map::class.java) as Map<String, Any>
                        signalingClient.sendRequest(ConnectConsumerTransport(dtlsParameters = params))
                        Log.i(TAG, "[诊断] recvTransport: connectConsumerTransport 已发送")
                    }
                }

                // Only logs; no state here follows the connection state.
                override fun onConnectionStateChange(t: Transport?, state: String?) {
                    Log.i(TAG, "[诊断] recvTransport connectionState: $state (transportId=${t?.id})")
                }
            },
            data.get("id")?.asString!!,
            data.get("iceParameters").toString(),
            data.get("iceCandidates").toString(),
            data.get("dtlsParameters").toString()
        )
    }

    /**
     * 创建发送传输（用于发布音频）
     *
     * onProduce 回调需同步返回 producerId，
     * 这里用 runBlocking 等待服务器回复。
     */
    private suspend fun createSendTransport(): SendTransport {
        Log.i(TAG, "[诊断] createSendTransport: 发送 createProducerTransport 请求...")
        // Same request-then-create pattern as the receive transport, but for the publishing
        // direction.
        val resp = signalingClient.sendRequest(CreateProducerTransport())
            ?: throw IllegalStateException("createProducerTransport 失败")

        val data = resp.getAsJsonObject("data")!!
        Log.i(TAG, "[诊断] createSendTransport: 收到 producerTransportCreated, id=${data.get("id")?.asString}")

        // 诊断：打印 ICE 候选信息
        data.getAsJsonArray("iceCandidates")?.forEach { elem ->
            val c = elem.asJsonObject
            Log.i(TAG, "[诊断] ICE候选: type=${c.get("type")?.asString}, protocol=${c.get("protocol")?.asString}, ip=${c.get("ip")?.asString}, port=${c.get("port")?.asInt}")
        }
        // Only the first ten characters of the ICE username fragment are logged.
        Log.i(TAG, "[诊断] ICE参数: usernameFragment=${data.getAsJsonObject("iceParameters")?.get("usernameFragment")?.asString?.take(10)}...")

        val device = this.device!!
        return device.createSendTransport(
            object : SendTransport.Listener {
                // Same DTLS connect path as the receive transport, using the producer-side
                // request.
                override fun onConnect(t: Transport?, dtlsParams: String?) {
                    Log.i(TAG, "[诊断] sendTransport.onConnect 触发, transportId=${t?.id}")
                    scope.launch {
                        @Suppress("UNCHECKED_CAST")
                        val params = gson.fromJson(dtlsParams!!, Map::class.java) as Map<String, Any>
                        signalingClient.sendRequest(ConnectProducerTransport(dtlsParameters = params))
                        Log.i(TAG, "[诊断] sendTransport: connectProducerTransport 已发送")
                    }
                }

                override fun onConnectionStateChange(t: Transport?, state: String?) {
                    Log.i(TAG, "[诊断] sendTransport connectionState: $state (transportId=${t?.id}) ★ICE状态")
                    // Only the failed state adds extra log lines; no reconnection or state change
                    // follows.
                    if (state == "failed") {
                        Log.e(TAG, "[诊断] ❌❌❌ sendTransport ICE 连接失败！可能原因：")
                        Log.e(TAG, "[诊断]   1. UDP 端口 40000-49999 被防火墙阻止")
                        Log.e(TAG, "[诊断]   2. ANNOUNCED_IP 配置错误（应为本机公网IP）")
                        Log.e(TAG, "[诊断]   3. 客户端网络不支持 UDP（如某些移动网络/企业WiFi）")
                        Log.e(TAG, "[诊断]   4. 服务器安全组未放行 UDP 40000-49999")
                    }
                }

                // runBlocking holds the calling native thread until the Produce reply arrives,
                // because the id must be returned directly from this method.
                override fun onProduce(t: Transport?, kind: String?, rtpParams: String?, appData: String?): String {
                    // native 回调，必须同步返回 producerId，这里阻塞等待服务器回复。
                    return runBlocking {
                        Log.i(TAG, "[诊断] sendTransport.onProduce 触发: kind=$kind, transportId=${t?.id}")
                        @Suppress("UNCHECKED_CAST")
                        val params = gson.fromJson(rtpParams!!, Map::class.java) as Map<String, Any>

                        // The identity comes from the last initialize; userId is null if
                        // initialize never ran.
                        val produced = Produce(
                            kind = kind ?: "audio",
                            rtpParameters = params,
                            nickname = currentNickname,
                            userId = currentUserId,
                            avatar = currentAvatar
                        )
                        val resp = signalingClient.sendRequest(produced)
                        // Here producerId is read from the top level of the reply, not from a data
                        // object as the transport replies are.
                        val producedId = resp?.get("producerId")?.asString
                            ?: run {
                                Log.e(TAG, "[诊断] sendTransport.onProduce: ❌ 服务器未返回 producerId! 完整响应=${resp}")
                                throw MediasoupException("无 producerId")
                            }
                        Log.i(TAG, "[诊断] sendTransport.onProduce: 服务器返回 producerId=$producedId")
                        producedId
                    }
                }

                // This class creates no data producers, so the data-channel callback just returns
                // an empty string.
                override fun onProduceData(t: Transport?, sctp: String?, label: String?, proto: String?, appData: String?) = ""
            },
            data.get("id")?.asString!!,
            data.get("iceParameters").toString(),
            data.get("iceCandidates").toString(),
            data.get("dtlsParameters").toString()
        )
    }

    // ── 广播监听 ──────────────────────────────────────────────────────────────

    /**
     * 监听服务器广播事件
     */
    private fun startBroadcastListener() {
        // Cancels any earlier listener so that a second initialize does not handle each broadcast
        // twice.
        broadcastJob?.cancel()
        broadcastJob = scope.launch {
            // Messages are handled one at a time, so a suspended emit delays every later
            // broadcast.
            signalingClient.broadcastMessages.collect { msg ->
                when (msg) {
                    is NewProducer -> {
                        msg.producerId?.let { pid ->
                            val info = ProducerInfo(
                                producerId = pid,
                                kind = msg.kind,
                                nickname = msg.nickname,
                                userId = msg.userId,
                                avatar = msg.avatar
                            )
                            // The cache is updated before the event is emitted, so subscribers
                            // reading getAllKnownProducers already see the new entry.
                            knownProducers[pid] = info
                            _newProducerEvents.emit(info)
                        }
                    }
                    is ProducerClosed -> {
                        msg.producerId?.let { pid ->
                            knownProducers.remove(pid)
                            // The consumer is removed from the map before it is closed, and the id
                            // is then emitted to subscribers.
                            val consumer = activeConsumers.remove(pid)
                            consumer?.close()
                            _producerClosedEvents.emit(pid)
                        }
                    }
                    is ProducerMuted -> {
                        // 被禁言（禁发不禁收 —— 只禁上行，下行 consumers 正常接收）
                        _isMuted.value = true
                        _muteReason.value = msg.reason
                        // A missing duration is stored as 0, meaning no timer and a mute that
                        // stays on.
                        _muteRemainingSeconds.value = msg.durationSeconds ?: 0
                        _moderationStatus.value = ModerationStatus.VIOLATION
                        // 终止当前发布
                        stopProduce()
                        // duration>0 则到时自动复位 _isMuted
                        val ms = (msg.durationSeconds ?: 0) * 1000L
                        // Example: durationSeconds 30 gives a 30000 ms delay; a new mute cancels
                        // the old countdown and starts its own.
                        muteTimerJob?.cancel()
                        if (ms > 0) {
                            muteTimerJob = scope.launch {
                                delay(ms)
                                // Only _isMuted is reset; muteReason, muteRemainingSeconds and
                                // moderationStatus keep their mute values.
                                _isMuted.value = false
                                Log.d(TAG, "禁言/冷却到期，_isMuted 已复位")
                            }
                        }
                    }
                    is ModerationUploaded -> {
                        // 音频切段已上传，进入审核中
                        _moderationStatus.value = ModerationStatus.UPLOADED
                        // Status changes before the event, so a subscriber reading
                        // moderationStatus sees UPLOADED.
                        _moderationUploadedEvents.emit(msg)
                    }
                    is ModerationResult -> {
                        // Sets the status only; _isMuted and the current producer are left
                        // untouched, unlike ProducerMuted.
                        _moderationStatus.value = if (msg.pass) ModerationStatus.PASSED else ModerationStatus.VIOLATION
                        _moderationResultEvents.emit(msg)
                    }
                    is SpeakerChanged -> {
                        // Passed through unchanged; speaker changes update no local state.
                        _speakerChangedEvents.emit(msg)
                    }
                    is MemberJoined -> {
                        // Passed through; _allMembers keeps the list from joinRoom and is not
                        // updated by joins or departures.
                        _memberJoinedEvents.emit(msg)
                    }
                    is MemberLeft -> {
                        _memberLeftEvents.emit(msg)
                    }
                    else -> {}
                }
            }
        }
    }

    // ── 清理 ──────────────────────────────────────────────────────────────────

    /**
     * 释放所有资源：停止广播监听、发布、消费，关闭传输并销毁 Device。
     */
    fun release() {
        // The listener is cancelled first so that no broadcast adds producers or consumers while
        // teardown runs.
        broadcastJob?.cancel()
        // Runs before the transports close, so CloseProducer is sent while the producer is still
        // open.
        stopProduce()
        activeConsumers.values.forEach { it.close() }
        activeConsumers.clear()
        knownProducers.clear()

        // Transports are closed before the Device that created them is disposed.
        sendTransport?.close()
        sendTransport = null
        recvTransport?.close()
        recvTransport = null
        device?.dispose()
        device = null

        // _isMuted, the mute details, the mute timer and the member list are not reset here.
        _isInitialized.value = false
        _moderationStatus.value = ModerationStatus.STOPPED
    }

    /**
     * 获取所有已知的远端生产者
     */
    fun getAllKnownProducers(): List<ProducerInfo> = knownProducers.values.toList()

    companion object {
        // Log tag shared by every log call in this class.
        private const val TAG = "MediasoupDM"
    }
}
