/*
 * Runs a voice chat room session inside a foreground service. An intent carrying a room id starts
 * the session, and the notification buttons or the companion's static functions then drive the
 * mic, speaker, text messages, AI moderation and leaving. onStartCommand checks the mic
 * permission, enters the foreground, sends a room join through WebSocketManager and starts the
 * listeners. A CHAT_ROOM_VOICE_READY signal then supplies the mediasoup server details used to
 * connect, and the device manager's broadcasts keep mute state current. All UI-facing state lives
 * in companion MutableStateFlows, so observers outlive any one service instance; coroutines run in
 * serviceScope on the main dispatcher under a SupervisorJob, so one failing child does not cancel
 * its siblings.
 */
package xin.banghua.jd_chat.chatroom

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import org.mediasoup.droid.MediasoupClient
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnectionFactory
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.network.MediasoupRoomInfo
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.ChatMessage
import kotlinx.coroutines.coroutineScope
import xin.banghua.jd_chat.chatroom.startMediasoupBroadcastListener as consumeNewProducers

class VoiceChatForegroundService : Service() {

    companion object {
        private const val TAG = "VoiceChatService"

        // ==================== 通知常量 ====================
        private const val CHANNEL_ID = "voice_chat_channel"
        private const val CHANNEL_NAME = "语音聊天"
        private const val NOTIFICATION_ID = 4001
        /**
         * Both actions reach onStartCommand from the notification buttons and are handled there
         * before any extras are read.
         */
        const val ACTION_LEAVE = "xin.banghua.jd_chat.action.LEAVE_ROOM"
        const val ACTION_TOGGLE_MIC = "xin.banghua.jd_chat.action.TOGGLE_MIC"

        // ==================== Intent 参数键 ====================
        const val EXTRA_ROOM_ID = "room_id"
        /**
         * Only EXTRA_ROOM_ID is required by onStartCommand; the others fall back to defaults: "用户"
         * for the nickname, 0 for the user id and null for the avatar.
         */
        const val EXTRA_ROOM_NAME = "room_name"
        const val EXTRA_NICKNAME = "nickname"
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_AVATAR = "avatar"

        // ==================== 单例引用 ====================
        @Volatile
        var instance: VoiceChatForegroundService? = null
            private set

        // ==================== 全局状态流 ====================
        internal val _roomState = MutableStateFlow(RoomState.DISCONNECTED)
        /**
         * Each flow is written through its internal _ field and exposed read-only. RoomState
         * becomes CONNECTING in startVoiceSession, ERROR on timeouts or parse failures, and
         * DISCONNECTED again in cleanupAll.
         */
        val roomState: StateFlow<RoomState> = _roomState.asStateFlow()

        internal val _members = MutableStateFlow<List<RoomMember>>(emptyList())
        val members: StateFlow<List<RoomMember>> = _members.asStateFlow()

        /**
         * MicState goes OFF→ACTIVATING→ON in startMic and back to OFF in stopMic or on failure;
         * syncMuteState sets MUTED, and handleToggleMic ignores taps in that state.
         */
        internal val _micState = MutableStateFlow(MicState.OFF)
        val micState: StateFlow<MicState> = _micState.asStateFlow()

        internal val _muteState = MutableStateFlow(MuteState())
        val muteState: StateFlow<MuteState> = _muteState.asStateFlow()

        /**
         * The last message stays until clearError resets it to null; a StateFlow does not re-emit
         * an equal value, so the same text set twice in a row reaches observers only once.
         */
        internal val _errorEvent = MutableStateFlow<String?>(null)
        val errorEvent: StateFlow<String?> = _errorEvent.asStateFlow()

        internal val _isLoading = MutableStateFlow(false)
        val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

        /**
         * Starts true because startVoiceSession switches the loudspeaker on; resetSpeakerphone
         * sets it to false during cleanup.
         */
        internal val _isSpeakerOn = MutableStateFlow(true)
        val isSpeakerOn: StateFlow<Boolean> = _isSpeakerOn.asStateFlow()

        internal val _roomMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
        val roomMessages: StateFlow<List<ChatMessage>> = _roomMessages.asStateFlow()

        internal val _moderationStatus = MutableStateFlow(ModerationStatus.STOPPED)
        val moderationStatus: StateFlow<ModerationStatus> = _moderationStatus.asStateFlow()

        /**
         * Moderation is enabled by default; startAutoModeration returns at once while this is
         * false.
         */
        internal val _autoModerationEnabled = MutableStateFlow(true)
        val autoModerationEnabled: StateFlow<Boolean> = _autoModerationEnabled.asStateFlow()

        // ==================== 当前活动房间 ID ====================
        @Volatile
        var currentRoomId: String? = null
            /**
             * The room the service has joined. onStartCommand compares it with a new id to decide
             * whether to leave the old room, cleanupAll clears it after sending the leave, and
             * VOICE_READY signals naming any other room are dropped.
             */
            private set

        @Volatile
        var currentRoomName: String? = null
            private set

        // ==================== 静态方法 ====================

        fun toggleMic() {
            // Like the other static actions, this forwards to the live service and does nothing
            // when no service exists.
            Log.d(TAG, "toggleMic: instance=${instance != null}")
            instance?.handleToggleMic()
        }

        fun toggleSpeaker() {
            instance?.handleToggleSpeaker()
        }

        fun toggleAutoModeration() {
            instance?.handleToggleAutoModeration()
        }

        fun sendRoomMessage(text: String) {
            instance?.handleSendRoomMessage(text)
        }

        fun clearError() {
            // Works without a running service because the flow lives in the companion.
            _errorEvent.value = null
        }

        fun leaveRoom() {
            instance?.handleLeaveRoom()
        }
    }

    // ==================== 内部管理器 ====================
    internal var deviceManager: MediasoupDeviceManager? = null
    /**
     * Both are released and nulled together in startVoiceSession and cleanupAll, so a new session
     * never reuses the previous room's objects.
     */
    internal var signalingClient: MediasoupSignalingClient? = null
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Per-instance flags for one-time library setup: the first is set inside startMic's coroutine,
     * the second by ensureMediasoupClientInitialized.
     */
    private var peerConnectionFactoryInitialized = false
    private var mediasoupClientInitialized = false

    /**
     * 确保 MediasoupClient.initialize() 在任何使用 MediasoupDeviceManager 之前被调用。
     * 此方法是幂等的，多次调用不会重复初始化。
     */
    internal fun ensureMediasoupClientInitialized() {
        // The flag is set only after initialize returns, so a failed attempt is logged and retried
        // on the next call instead of being remembered as done.
        if (mediasoupClientInitialized) return
        try {
            MediasoupClient.initialize(applicationContext)
            mediasoupClientInitialized = true
        } catch (e: Exception) {
            Log.e(TAG, "★ 初始化 MediasoupClient 失败: ${e.message}", e)
        }
    }

    // ==================== 协程 ====================
    internal val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // ==================== 业务状态 ====================
    private val gson = Gson()
    /**
     * Handles for the long-running collectors and the VOICE_READY timer. startVoiceSession and
     * cleanupAll cancel and null each one, so collectors from a previous room stop before a new
     * one starts.
     */
    private var chatRoomSignalJob: Job? = null
    private var broadcastListenerJob: Job? = null
    private var roomMessageJob: Job? = null
    private var systemMessageJob: Job? = null
    private var voiceReadyGuardJob: Job? = null

    // 当前用户昵称（由 startVoiceSession 传入）
    internal var currentNickname: String = ""

    // 当前用户 ID（由 startVoiceSession 传入，用于 AI 审核上传）
    internal var currentUserId: Long = 0

    // 当前用户头像（由 startVoiceSession 传入）
    internal var currentAvatar: String? = null

    // 是否正在连接 mediasoup
    internal var mediasoupConnecting: Boolean = false

    // ==================== 自动音频审核 (AI Moderation) ====================

    private var moderationUploader: ModerationUploader? = null
    /**
     * The recorder, the uploader and both moderation jobs are created in startAutoModeration;
     * stopAutoModeration hands them off and nulls the fields.
     */
    private var audioChunkRecorder: AudioChunkRecorder? = null
    private var moderationJob: Job? = null
    private var moderationStatusSyncJob: Job? = null

    /** mediasoup HTTP 基准地址（由 VOICE_READY 的 wsUrl 转换），用于审核上传 */
    private var mediasoupBaseUrl: String? = null

    // ==================== Service 入口 ====================

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "★★★ Service onCreate")
        // Published on creation, so the static toggles work before the first command has been
        // handled.
        instance = this
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        createNotificationChannel()
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it; a null intent starts nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 处理通知栏按钮动作
        when (intent?.action) {
            // Notification actions return early because their intents carry no room data.
            ACTION_LEAVE -> {
                Log.d(TAG, "★★★ 通知栏离开按钮")
                handleLeaveRoom()
                return START_NOT_STICKY
            }
            ACTION_TOGGLE_MIC -> {
                Log.d(TAG, "★★★ 通知栏麦克风按钮")
                handleToggleMic()
                return START_NOT_STICKY
            }
        }

        // 从 Intent 提取启动信息
        intent?.let {
            // Without a room id the command is dropped and the current session is left as it is.
            val roomId = it.getStringExtra(EXTRA_ROOM_ID) ?: return START_NOT_STICKY
            val roomName = it.getStringExtra(EXTRA_ROOM_NAME) ?: "语音聊天"
            val nickname = it.getStringExtra(EXTRA_NICKNAME) ?: "用户"
            val userId = it.getLongExtra(EXTRA_USER_ID, 0)
            val avatar = it.getStringExtra(EXTRA_AVATAR)
            Log.d(TAG, "★★★ Service onStartCommand: roomId=$roomId, nickname=$nickname, userId=$userId")
            // RECORD_AUDIO 未授权时不启动 microphone 前台服务
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // On Android 14 and later, a microphone-type foreground service cannot be started
                // without RECORD_AUDIO. The service therefore reports an error through errorEvent
                // and stops itself instead of calling startForeground.
                Log.e(TAG, "❌ RECORD_AUDIO 未授权，无法启动 microphone 前台服务")
                _errorEvent.value = "麦克风权限未授权，请先授权后再进入语音聊天室"
                stopSelf()
                return START_NOT_STICKY
            }
            // When switching rooms the mic is stopped first, and the old room is left only when
            // its id differs. Example: current "r1" and new "r2" gives leaveChatRoom("r1");
            // current "r1" and new "r1" sends no leave, and startVoiceSession joins again.
            stopMic()
            currentRoomId?.let { if (it != roomId) WebSocketManager.leaveChatRoom(it) }
            currentRoomId = roomId
            currentRoomName = roomName

            // 尽早进入前台
            startForeground(NOTIFICATION_ID, buildNotification(roomName))

            // 存储用户信息
            serviceNickname = nickname
            // These service* fields are kept apart from the current* fields set in
            // startVoiceSession. serviceUserId is the one that matches the user's own member row
            // and fills fromUserId on room messages.
            serviceUserId = userId
            serviceAvatar = avatar

            // 确保 MediasoupClient 已初始化
            ensureMediasoupClientInitialized()

            // 开始语音会话
            startVoiceSession(roomId, roomName, nickname, userId, avatar)
        }
        // Also reached when the intent is null, in which case nothing is started.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        Log.d(TAG, "★★★ Service onDestroy")
        instance = null
        currentRoomId = null
        currentRoomName = null
        // cleanupAll runs before serviceScope is cancelled, so the delayed uploader close it
        // schedules is interrupted by that cancel, and its finally block still runs.
        cleanupAll()
        stopForeground(STOP_FOREGROUND_REMOVE)
        // Cancelling the scope ends every remaining coroutine, including children not held in a
        // Job field.
        serviceScope.cancel()
        super.onDestroy()
    }

    // ==================== 通知管理 ====================

    /** 创建通知渠道 */
    private fun createNotificationChannel() {
        // IMPORTANCE_LOW keeps the ongoing notification silent. Calling this again with the same
        // channel id does not create a second channel.
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "语音聊天室后台通知"
            setShowBadge(false)
        }
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(channel)
    }

    /** 构建前台服务通知 */
    private fun buildNotification(roomName: String): Notification {
        // 點擊通知跳轉到主 Activity
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
            // CLEAR_TOP with SINGLE_TOP brings an existing launcher activity forward instead of
            // stacking a new one, and the extras tell it which room to reopen. If the package has
            // no launch intent, an empty Intent is used.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("open_chat_room", true)
            putExtra(EXTRA_ROOM_ID, currentRoomId ?: "")
            putExtra(EXTRA_ROOM_NAME, currentRoomName ?: roomName)
        } ?: Intent()

        // Request codes 0, 1 and 2 keep the three PendingIntents distinct. FLAG_UPDATE_CURRENT
        // refreshes the room extras on every rebuild, and Android 12 and later require an explicit
        // mutability flag.
        val contentPendingIntent = PendingIntent.getActivity(
            this, 0, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 离开按钮
        val leaveIntent = Intent(this, VoiceChatForegroundService::class.java).apply {
            action = ACTION_LEAVE
        }
        // The buttons target this service, so a tap re-enters onStartCommand with the matching
        // action.
        val leavePendingIntent = PendingIntent.getService(
            this, 1, leaveIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 麦克风按钮
        val micIntent = Intent(this, VoiceChatForegroundService::class.java).apply {
            action = ACTION_TOGGLE_MIC
        }
        val micPendingIntent = PendingIntent.getService(
            this, 2, micIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The mic and leave buttons are wired to the two PendingIntents above, and setOngoing
        // marks the notification as a running session.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("北渊语音聊天室")
            .setContentText("正在语音聊天中 · $roomName")
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(contentPendingIntent)
            .addAction(android.R.drawable.ic_btn_speak_now, "麦克风", micPendingIntent)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "离开", leavePendingIntent)
            .build()
    }

    /** 更新通知内容 */
    private fun updateNotification(roomName: String) {
        // Posting again under NOTIFICATION_ID replaces the foreground notification in place, with
        // the room extras refreshed.
        val notification = buildNotification(roomName)
        val manager = getSystemService(NotificationManager::class.java)
        manager?.notify(NOTIFICATION_ID, notification)
    }

    // ==================== 语音会话启动 ====================

    private fun startVoiceSession(
        roomId: String,
        roomName: String,
        nickname: String,
        userId: Long,
        avatar: String?
    ) {
        Log.d(TAG, "★ startVoiceSession: roomId=$roomId, nickname=$nickname, userId=$userId")

        // 存储当前用户信息
        currentNickname = nickname
        // The current* fields feed AI moderation, which puts the nickname and user id on the
        // uploader.
        currentUserId = userId
        currentAvatar = avatar

        // 重置状态
        _members.value = emptyList()
        _roomMessages.value = emptyList()
        deviceManager?.release()
        deviceManager = null
        signalingClient?.disconnect()
        signalingClient = null
        mediasoupConnecting = false

        // 取消旧协程
        chatRoomSignalJob?.cancel()
        chatRoomSignalJob = null
        roomMessageJob?.cancel()
        roomMessageJob = null
        systemMessageJob?.cancel()
        systemMessageJob = null
        broadcastListenerJob?.cancel()
        broadcastListenerJob = null
        voiceReadyGuardJob?.cancel()
        voiceReadyGuardJob = null

        // CONNECTING with loading on is the state the VOICE_READY guard below watches.
        _roomState.value = RoomState.CONNECTING
        _isLoading.value = true

        // 获取音频焦点和 WakeLock
        requestAudioFocus()
        acquireWakeLock()

        // 开启扬声器（外放）
        setupSpeakerphone()

        // 监听聊天室信令消息
        startChatRoomSignalListener()

        // 监听聊天室文字消息（接收）
        startRoomMessageListener()

        // 监听系统消息/通知
        startSystemMessageListener()

        // 发送 CHAT_ROOM_JOIN 信令
        Log.d(TAG, "★ 发送 CHAT_ROOM_JOIN: roomId=$roomId")
        // The join goes out over the shared WebSocketManager connection. The reply this session
        // waits for is CHAT_ROOM_VOICE_READY, which is handled in handleChatRoomSignal.
        WebSocketManager.joinChatRoom(roomId)

        // VOICE_READY 超时保护
        voiceReadyGuardJob?.cancel()
        // The guard counts 20 s from the join, not from VOICE_READY, and runs independently of the
        // 15 s connect timeout in connectToMediasoup. first suspends until the flow holds
        // CONNECTED, and withTimeoutOrNull yields null if that takes longer.
        voiceReadyGuardJob = serviceScope.launch {
            val ready = withTimeoutOrNull(20_000L) {
                _roomState.first { it == RoomState.CONNECTED }
                true
            }
            if (ready != true) {
                // A timeout becomes an error only if nothing else has settled the state; an ERROR
                // already set by a failed connect keeps its own message. Example: still CONNECTING
                // at 20 s gives ERROR plus the timeout text; already ERROR changes nothing.
                if (_roomState.value != RoomState.CONNECTED &&
                    _roomState.value != RoomState.ERROR) {
                    Log.e(TAG, "★ VOICE_READY 等待超时 (20s)，结束 loading 并提示")
                    _errorEvent.value = "连接语音服务超时，请检查网络后重试"
                    _roomState.value = RoomState.ERROR
                    _isLoading.value = false
                    mediasoupConnecting = false
                }
            }
        }
    }

    // ==================== 用户操作 ====================

    private fun handleToggleMic() {
        // ACTIVATING counts as on, so a second tap while the producer is still being created calls
        // stopMic. startMic's success callback then sees the changed state and stops the new
        // producer.
        when (_micState.value) {
            MicState.OFF -> startMic()
            MicState.ON,
            MicState.ACTIVATING -> stopMic()
            MicState.MUTED -> {
                /* 被禁言时忽略操作 */
            }
        }
    }

    private fun startMic() {
        Log.d(TAG, "★ startMic: 开始开麦流程")
        // 检查是否被禁言
        if (_muteState.value.isMuted) {
            Log.w(TAG, "★ startMic: 被禁言，拒绝开麦")
            _errorEvent.value = "您已被禁言，无法开麦"
            return
        }
        // A snapshot of deviceManager, so the coroutine keeps using this manager even if the field
        // is replaced in the meantime.
        val dm = deviceManager
        if (dm == null) {
            Log.e(TAG, "★ startMic: deviceManager 为 null")
            _errorEvent.value = "语音服务未就绪"
            return
        }
        // Set before launching, so handleToggleMic sees ACTIVATING straight away.
        _micState.value = MicState.ACTIVATING
        serviceScope.launch {
            try {
                // PeerConnectionFactory.initialize has to run before any factory is built; the
                // flag limits it to the first mic start of this instance.
                if (!peerConnectionFactoryInitialized) {
                    Log.d(TAG, "★ startMic: 初始化 PeerConnectionFactory...")
                    PeerConnectionFactory.initialize(
                        PeerConnectionFactory.InitializationOptions.builder(applicationContext)
                            .createInitializationOptions()
                    )
                    peerConnectionFactoryInitialized = true
                }

                // Echo cancellation, noise suppression and auto gain are requested as mandatory
                // WebRTC constraints on the mic's audio source.
                val audioConstraints = MediaConstraints().apply {
                    mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
                }
                // A new factory, audio source and track named "mic" are built on every start.
                val factory = PeerConnectionFactory.builder()
                    .setOptions(PeerConnectionFactory.Options())
                    .createPeerConnectionFactory()
                val audioSource = factory.createAudioSource(audioConstraints)
                val audioTrack = factory.createAudioTrack("mic", audioSource)

                // startProduce returns a Result; on success the producer id is written to the
                // user's member row.
                val result = dm.startProduce(audioTrack)
                result.onSuccess { producerId ->
                    if (_micState.value != MicState.ACTIVATING) {
                        // The user tapped again, or a mute arrived while the producer was being
                        // created, so the fresh producer is stopped instead of going live.
                        dm.stopProduce()
                        return@onSuccess
                    }
                    // The mic becomes ON only after that check. Moderation is started in its own
                    // coroutine so the mic flow does not wait for it.
                    _micState.value = MicState.ON
                    Log.d(TAG, "★ ✅ 开麦成功! producerId=$producerId")
                    // 更新本地成员状态
                    updateSelfOnMic(producerId, true)
                    // 开麦后自动启动 AI 音频审核
                    serviceScope.launch { startAutoModerationForMic(this@VoiceChatForegroundService) }
                }.onFailure { e ->
                    Log.e(TAG, "★ ❌ 开麦失败: ${e.message}", e)
                    // On failure the mic returns to OFF, so the next tap tries again.
                    _errorEvent.value = "开麦失败: ${e.message}"
                    _micState.value = MicState.OFF
                }
            } catch (e: Exception) {
                // Exceptions thrown while building the factory or the track end the same way as a
                // failed Result.
                Log.e(TAG, "★ ❌ 开麦异常: ${e.message}", e)
                _errorEvent.value = "开麦失败: ${e.message}"
                _micState.value = MicState.OFF
            }
        }
    }

    private fun stopMic() {
        // The early return lets onStartCommand and cleanupAll call this unconditionally.
        if (_micState.value == MicState.OFF) return
        Log.d(TAG, "★ 闭麦")
        // 停止 AI 音频审核
        stopAutoModeration()
        // The producer is stopped after moderation; then the mic state and the member row are
        // reset.
        deviceManager?.stopProduce()
        _micState.value = MicState.OFF
        // 更新本地成员状态
        updateSelfOnMic(null, false)
    }

    /** 更新本地成员列表中自己的麦位状态 */
    internal fun updateSelfOnMic(producerId: String?, isOnMic: Boolean) {
        // A user id of 0 means none was given, and then no row is matched.
        val selfId = serviceUserId
        // update applies the map atomically against concurrent writers; isSpeaking is cleared
        // whenever the mic state changes.
        _members.update { list ->
            list.map { m ->
                if (m.userId == selfId && selfId != 0L)
                    m.copy(isOnMic = isOnMic, isSpeaking = false, producerId = producerId)
                else m
            }
        }
    }

    // ==================== 扬声器 ====================

    private fun setupSpeakerphone() {
        try {
            // MODE_IN_COMMUNICATION routes audio as a voice call, and the loudspeaker is then
            // forced on.
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager?.isSpeakerphoneOn = true
            _isSpeakerOn.value = true
            Log.d(TAG, "★ 扬声器已开启（外放模式）")
        } catch (e: Exception) {
            Log.e(TAG, "设置扬声器失败: ${e.message}", e)
        }
    }

    private fun resetSpeakerphone() {
        try {
            // Reverses setupSpeakerphone: the speaker is switched off first, then the mode returns
            // to MODE_NORMAL.
            audioManager?.isSpeakerphoneOn = false
            audioManager?.mode = AudioManager.MODE_NORMAL
            _isSpeakerOn.value = false
            Log.d(TAG, "★ 扬声器已恢复（正常模式）")
        } catch (e: Exception) {
            Log.e(TAG, "恢复扬声器失败: ${e.message}", e)
        }
    }

    fun handleToggleSpeaker() {
        // Toggles from the flow's value instead of reading AudioManager. The mode set in
        // setupSpeakerphone is kept; only the output moves between loudspeaker and earpiece.
        val newSpeakerOn = !_isSpeakerOn.value
        _isSpeakerOn.value = newSpeakerOn
        try {
            audioManager?.isSpeakerphoneOn = newSpeakerOn
            Log.d(TAG, "★ 扬声器: ${if (newSpeakerOn) "外放" else "听筒"}")
        } catch (e: Exception) {
            Log.e(TAG, "切换扬声器失败: ${e.message}", e)
        }
    }

    // ==================== 聊天室消息 ====================

    private fun handleSendRoomMessage(text: String) {
        // Whitespace is trimmed first, so "  hi  " is sent as "hi", and blank input is dropped
        // without an error. The 5000 limit counts UTF-16 chars of the trimmed text.
        val content = text.trim()
        if (content.isEmpty()) return
        if (content.length > 5000) {
            _errorEvent.value = "消息过长，最多 5000 字"
            return
        }
        // Sending needs a joined room.
        val roomId = currentRoomId ?: run {
            _errorEvent.value = "房间未就绪"
            return
        }
        // A random UUID is the message id, and it is the id the local insertion below checks for
        // duplicates.
        val orphanId = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        val msg = ChatMessage(
            messageId = orphanId,
            fromUserId = serviceUserId,
            toUserId = 0L,
            roomId = roomId,
            content = content,
            timestamp = timestamp,
            type = "CHAT_ROOM_MESSAGE",
            status = "SENT",
        )
        // The log shows only the first 8 chars of the id and 30 of the content.
        Log.d(TAG, "[ROOM-MSG-DIAG] ★ 发送房间消息: msgId=${msg.messageId.take(8)}, " +
                "roomId=$roomId, fromUserId=$serviceUserId, " +
                "content=${content.take(30)}, timestamp=${msg.timestamp}")
        // After sending, the message is added locally without waiting for the server. If a message
        // with this id is already present it is not added twice, and the list is re-sorted by
        // timestamp so the new message sits in order among the others.
        WebSocketManager.sendRoomMessage(msg)
        // 本地注入并排序
        _roomMessages.update { list ->
            if (list.none { it.messageId == msg.messageId }) {
                (list + msg).sortedBy { it.timestamp }
            } else list
        }
    }

    // ==================== 离开房间 ====================

    private fun handleLeaveRoom() {
        Log.d(TAG, "★ 离开语音聊天室")
        // Focus and the wake lock are released here, before cleanup. stopSelf then leads to
        // onDestroy, which runs cleanupAll a second time over fields that are already cleared.
        releaseAudioFocus()
        releaseWakeLock()
        cleanupAll()
        stopSelf()
    }

    /** 完整清理所有资源 */
    private fun cleanupAll() {
        // 停止 AI 音频审核
        stopAutoModeration()

        // The producer is stopped while deviceManager still exists; only then are the manager and
        // the signaling client released.
        stopMic()
        deviceManager?.release()
        deviceManager = null
        signalingClient?.disconnect()
        signalingClient = null
        mediasoupConnecting = false

        // The leave is sent before the id is cleared; currentRoomName is left as it is.
        currentRoomId?.let { WebSocketManager.leaveChatRoom(it) }
        currentRoomId = null

        // All five listener and guard jobs are cancelled so their collectors stop before the lists
        // below are reset.
        chatRoomSignalJob?.cancel()
        chatRoomSignalJob = null
        roomMessageJob?.cancel()
        roomMessageJob = null
        systemMessageJob?.cancel()
        systemMessageJob = null
        broadcastListenerJob?.cancel()
        broadcastListenerJob = null
        voiceReadyGuardJob?.cancel()
        voiceReadyGuardJob = null

        _roomState.value = RoomState.DISCONNECTED
        _members.value = emptyList()
        _roomMessages.value = emptyList()
        _isLoading.value = false

        // Speaker and audio mode are restored last.
        resetSpeakerphone()
    }

    // ==================== WakeLock & AudioFocus ====================

    private fun acquireWakeLock() {
        try {
            // Any earlier lock is released first, so entering a room again never holds two locks.
            releaseWakeLock()
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "VoiceChat::WakeLock"
            )
            // The timeout is 24 × 60 × 60 × 1000 = 86,400,000 ms, after which the system drops the
            // lock even without a release. PARTIAL_WAKE_LOCK keeps the CPU running with the screen
            // off.
            wakeLock?.acquire(24 * 60 * 60 * 1000L) // 最长 24 小时
            Log.d(TAG, "★ WakeLock 已获取")
        } catch (e: Exception) {
            Log.e(TAG, "获取 WakeLock 失败: ${e.message}", e)
        }
    }

    private fun releaseWakeLock() {
        try {
            // isHeld avoids releasing a lock that has already timed out, which would throw; the
            // field is nulled either way.
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
                Log.d(TAG, "★ WakeLock 已释放")
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放 WakeLock 失败: ${e.message}", e)
        }
        wakeLock = null
    }

    private fun requestAudioFocus() {
        // Voice-communication usage and speech content type match the MODE_IN_COMMUNICATION
        // routing.
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        // The request is stored because abandonAudioFocusRequest needs the same object. The change
        // listener only logs, so a focus loss does not pause or mute anything.
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(attrs)
            .setWillPauseWhenDucked(false)
            .setOnAudioFocusChangeListener { focusChange ->
                Log.d(TAG, "★ AudioFocus 变化: $focusChange")
            }
            .build()
        audioFocusRequest?.let { audioManager?.requestAudioFocus(it) }
        Log.d(TAG, "★ AudioFocus 已获取")
    }

    private fun releaseAudioFocus() {
        // Clearing the field turns a repeated release into a no-op.
        audioFocusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
        audioFocusRequest = null
    }

    // ==================== 聊天室信令监听 ====================

    /** 当前用户 ID（用于匹配自己的成员项和填写 fromUserId） */
    private var serviceUserId: Long = 0

    /** 当前用户头像 */
    private var serviceAvatar: String? = null
    /** 当前用户昵称 */
    private var serviceNickname: String = ""

    private fun startChatRoomSignalListener() {
        // The previous job is cancelled so only one collector consumes chatRoomMessages.
        chatRoomSignalJob?.cancel()
        chatRoomSignalJob = serviceScope.launch {
            WebSocketManager.chatRoomMessages.collect(ChatRoomSignalCollector(this@VoiceChatForegroundService))
        }
    }

    /**
     * Messages with a null type are dropped; any type other than CHAT_ROOM_VOICE_READY produces
     * only the log line.
     */
    internal fun handleChatRoomSignal(msg: ChatMessage) { val type = msg.type ?: return
        Log.d(TAG, "★ 收到聊天室信令: type=$type")
        when (type) {
            "CHAT_ROOM_VOICE_READY" -> {
                // 解析 roomId（优先从顶层，再从 content JSON）
                val msgRoomId = msg.roomId ?: run {
                    // The room id comes from the top-level field first, then from a "roomId" key
                    // in the content JSON; malformed content yields null.
                    try {
                        val content = msg.content
                        if (content != null) {
                            JsonParser.parseString(content).asJsonObject
                                .get("roomId")?.asString
                        } else null
                    } catch (_: Exception) { null }
                }
                // Only a known, different room id rejects the signal, and a signal with no room id
                // anywhere is accepted. Example: msgRoomId "r2" with currentRoomId "r1" is
                // ignored; null is handled.
                if (msgRoomId != null && msgRoomId != currentRoomId) {
                    Log.w(TAG, "★ 忽略其他房间的 VOICE_READY: msgRoomId=$msgRoomId, 本地=$currentRoomId")
                    return
                }
                handleVoiceReady(msg)
            }
        }
    }

    private fun handleVoiceReady(msg: ChatMessage) {
        // Duplicate or late VOICE_READY signals are ignored once a connection is under way or
        // done, because mediasoupConnecting is set before the connect coroutine starts.
        if (_roomState.value == RoomState.CONNECTED || mediasoupConnecting) {
            Log.d(TAG, "★ 已在连接中或已连接，忽略重复 VOICE_READY")
            return
        }
        try {
            // A null content returns without changing state, as do missing mediasoup fields below;
            // the room then stays CONNECTING until the 20 s guard in startVoiceSession flags the
            // timeout.
            val contentStr = msg.content ?: return
            val json = JsonParser.parseString(contentStr).asJsonObject
            // 校验 content.roomId
            val msgRoomId = json.get("roomId")?.asString
            // The content roomId is checked again because handleChatRoomSignal may have taken its
            // id from the top-level field.
            if (msgRoomId != null && msgRoomId != currentRoomId) {
                Log.w(TAG, "★ handleVoiceReady 房间不匹配: content=$msgRoomId, 本地=$currentRoomId")
                return
            }
            // wsUrl, roomId and jwtToken are required inside "mediasoup"; serverId may be absent.
            val mediasoupObj = json.getAsJsonObject("mediasoup") ?: return
            val wsUrl = mediasoupObj.get("wsUrl")?.asString ?: return
            val mediasoupRoomId = mediasoupObj.get("roomId")?.asString ?: return
            val jwtToken = mediasoupObj.get("jwtToken")?.asString ?: return
            val serverId = mediasoupObj.get("serverId")?.asString

            val roomInfo = MediasoupRoomInfo(wsUrl, mediasoupRoomId, jwtToken, serverId)

            // 解析 allMembers
            val initialMembers = parseInitialMembers(json)
            Log.d(TAG, "★ VOICE_READY 解析初始成员: size=${initialMembers.size}")

            // 保存 mediasoup 服务器 HTTP 基准地址（用于 AI 音频审核上传）
            mediasoupBaseUrl = roomInfo.wsUrl
                .replace("wss://", "https://")
                .replace("ws://", "http://")

            // 连接 mediasoup
            connectToMediasoup(roomInfo, initialMembers)
        } catch (e: Exception) {
            // Malformed JSON, a value of the wrong JSON kind or a non-string field throws from
            // Gson and ends here, which marks the room as ERROR.
            Log.e(TAG, "★ 解析 VOICE_READY 失败: ${e.message}", e)
            _errorEvent.value = "解析语音房间信息失败"
            _roomState.value = RoomState.ERROR
        }
    }

    private fun parseInitialMembers(json: JsonObject): List<RoomMember> {
        // A missing "allMembers" array gives an empty list.
        val allMembersArray = json.getAsJsonArray("allMembers") ?: return emptyList()
        // Each entry is converted separately, so an entry that fails or decodes to null is dropped
        // and the rest are kept.
        return allMembersArray.mapNotNull { elem ->
            try {
                gson.fromJson(elem, RoomMember::class.java)
            } catch (_: Exception) { null }
        }
    }

    // ==================== mediasoup 连接 ====================

    private fun connectToMediasoup(roomInfo: MediasoupRoomInfo, initialMembers: List<RoomMember>) {
        _isLoading.value = true
        // Set before the coroutine runs; this is what makes the duplicate check in
        // handleVoiceReady hold.
        mediasoupConnecting = true
        serviceScope.launch {
            val timeoutMs = 15_000L
            try {
                // A single 15 s budget covers the whole of connectMediasoupRoom.
                withTimeout(timeoutMs) {
                    connectMediasoupRoom(roomInfo, initialMembers)
                }
            } catch (e: TimeoutCancellationException) {
                Log.e(TAG, "★ 连接 mediasoup 总超时 (${timeoutMs}ms)，结束 loading 并提示", e)
                _errorEvent.value = "连接语音服务超时，请检查网络后重试"
                _roomState.value = RoomState.ERROR
                _isLoading.value = false
                mediasoupConnecting = false
            } catch (e: Exception) {
                Log.e(TAG, "★ 连接 mediasoup 失败: ${e.message}", e)
                _errorEvent.value = "语音服务连接失败: ${e.message}"
                _roomState.value = RoomState.ERROR
                _isLoading.value = false
                mediasoupConnecting = false
            }
        }
    }

    // ==================== mediasoup 广播监听 ====================

    internal fun startMediasoupBroadcastListener(dm: MediasoupDeviceManager) {
        // Calling this again cancels the previous listener, so only one runs at a time.
        broadcastListenerJob?.cancel()
        broadcastListenerJob = serviceScope.launch {
            mediasoupBroadcastListener(dm, this@VoiceChatForegroundService)
        }
    }

    /**
     * 监听 mediasoup 广播：新生产者（自动收听）、生产者关闭、成员进出、发言者变化。
     */
    private suspend fun mediasoupBroadcastListener(dm: MediasoupDeviceManager, service: VoiceChatForegroundService) =
        coroutineScope {
            // The import alias sends this call to the package-level extension
            // startMediasoupBroadcastListener. Under its own name the call would resolve to the
            // member function above, which relaunches this listener. The launches below start only
            // after this call returns, and all of them are children of coroutineScope, so
            // cancelling broadcastListenerJob stops them together.
            service.consumeNewProducers(dm)
            launch { collectProducerClosedEvents(dm) }
            launch { collectMemberJoinedEvents(dm) }
            launch { collectMemberLeftEvents(dm) }
            launch { collectSpeakerChangedEvents(dm) }
            launch { syncMuteState(dm) }
        }

    /** 禁麦状态兜底：从 isMuted 主动同步 */
    private suspend fun syncMuteState(manager: MediasoupDeviceManager): Unit = coroutineScope {
        // Only a change to true is handled here; a false value changes nothing in this collector.
        manager.isMuted.collect { isMuted ->
            if (isMuted) {
                // The remaining time and the reason are read from the manager when the flag turns
                // true; the reason falls back to "违规发言" when it is null.
                val remainingSec = manager.muteRemainingSeconds.value
                _muteState.value = MuteState(
                    isMuted = true,
                    reason = manager.muteReason.value ?: "违规发言",
                    remainingSeconds = remainingSec,
                )
                // MUTED makes handleToggleMic ignore taps, the user's row is taken off the mic,
                // and moderation is stopped.
                _micState.value = MicState.MUTED
                updateSelfOnMic(null, false)
                stopAutoModeration()
                // A timer is launched only for a positive duration. For example, 60 launches
                // unmuteAfterDelay(60) and 0 launches nothing. As a child of this scope, it ends
                // with the listener.
                if (remainingSec > 0) {
                    launch { unmuteAfterDelay(remainingSec) }
                }
            }
        }
    }

    // ==================== 房间消息监听 ====================

    private fun startRoomMessageListener() {
        roomMessageJob?.cancel()
        // listenRoomMessages runs under roomMessageJob so that startVoiceSession and cleanupAll
        // can cancel it.
        roomMessageJob = serviceScope.launch {
            listenRoomMessages()
        }
    }

    // ==================== 系统消息监听 ====================

    private fun startSystemMessageListener() {
        systemMessageJob?.cancel()
        // Each start gets a fresh processedIds set, shared only with this collector, so ids
        // recorded in a previous room are not carried over.
        val processedIds = mutableSetOf<String>()
        systemMessageJob = serviceScope.launch {
            WebSocketManager.allMessages.collect(SystemMessageCollector(this@VoiceChatForegroundService, processedIds))
        }
    }

    // ==================== 自动音频审核（AI Moderation） ====================

    /** 开麦成功后自动启动音频审核 */
    internal suspend fun startAutoModeration() {
        // Three guards apply: the user's switch, a run that is already ACTIVE, and a missing base
        // URL, which is set only once VOICE_READY has been parsed.
        if (!_autoModerationEnabled.value) return
        if (_moderationStatus.value == ModerationStatus.ACTIVE) return

        val uploaderBaseUrl = mediasoupBaseUrl
        if (uploaderBaseUrl == null) {
            Log.w(TAG, "★ mediasoup 地址未就绪，无法启动 AI 审核")
            return
        }

        Log.d(TAG, "★ 启动 AI 音频审核...")

        val recorder = AudioChunkRecorder(applicationContext, serviceScope)
        audioChunkRecorder = recorder

        // The uploader gets the HTTP base URL derived in handleVoiceReady, and a user id of 0 is
        // passed as null. The token comes from getAccessToken, which is why this function
        // suspends.
        val uploader = ModerationUploader(uploaderBaseUrl, serviceScope).apply {
            nickname = currentNickname
            userId = currentUserId.takeIf { it != 0L }
            val token = getAccessToken()
            userToken = token
        }
        moderationUploader = uploader

        // Recording starts before the status turns ACTIVE and before the upload loop is launched.
        recorder.start()

        _moderationStatus.value = ModerationStatus.ACTIVE

        // 音频块上传循环（IO 调度器）
        moderationJob = serviceScope.launch(Dispatchers.IO) {
            // The chunk loop runs on Dispatchers.IO, away from the main thread.
            runModerationChunks(recorder, uploader)
        }

        // 审核状态同步循环
        moderationStatusSyncJob?.cancel()
        // The previous sync job is cancelled first, so only one collectModerationStatus runs.
        moderationStatusSyncJob = serviceScope.launch {
            collectModerationStatus()
        }
    }

    /** 停止 AI 音频审核 */
    internal fun stopAutoModeration() {
        // Returns when already STOPPED, so stopMic, syncMuteState and cleanupAll can all call
        // this.
        if (_moderationStatus.value == ModerationStatus.STOPPED) return
        Log.d(TAG, "★ 停止 AI 音频审核")

        // Recording stops at once, while uploading gets a 2 s grace period below.
        audioChunkRecorder?.stop()
        audioChunkRecorder = null

        // 上传器延迟 2 秒关闭
        val pendingJob = moderationJob
        // The fields are cleared before the delayed close, so a startAutoModeration during those 2
        // s builds new objects that the closer never touches.
        val pendingUploader = moderationUploader
        moderationJob = null
        moderationUploader = null
        // UNDISPATCHED runs the body right away up to delay, so the try is entered even if
        // serviceScope is cancelled just after, as in onDestroy. The finally then cancels the job
        // and releases the uploader whether the delay completes or is interrupted.
        serviceScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                delay(2000)
            } finally {
                pendingJob?.cancel()
                pendingUploader?.release()
            }
        }
        moderationStatusSyncJob?.cancel()
        moderationStatusSyncJob = null

        _moderationStatus.value = ModerationStatus.STOPPED
    }

    /** 切换 AI 自动审核开关 */
    fun handleToggleAutoModeration() {
        // Turning the switch on starts moderation only when the mic is already ON; turning it off
        // stops moderation at once.
        val newState = !_autoModerationEnabled.value
        _autoModerationEnabled.value = newState
        if (newState && _micState.value == MicState.ON) {
            serviceScope.launch { startAutoModeration() }
        } else if (!newState) {
            stopAutoModeration()
        }
    }

    /** 获取用户 access token（从 TokenManager） */
    private suspend fun getAccessToken(): String? {
        return try {
            // Any failure while reading the session gives a null token instead of an exception.
            val session = TokenManager.getInstance(applicationContext).getSession()
            session?.accessToken
        } catch (e: Exception) {
            Log.w(TAG, "★ 获取 access token 失败: ${e.message}")
            null
        }
    }
}
