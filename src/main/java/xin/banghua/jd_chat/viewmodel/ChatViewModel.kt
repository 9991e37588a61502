/*
 * Drives one chat screen by exposing StateFlows for the UI and pulling the current conversation's
 * messages out of the shared message pool in WebSocketManager. initChat must run first, because it
 * sets partnerUserId and _chatPartner, which applyFilter and every send method read. It then
 * starts the listeners for filtering, typing, reconnects and other-conversation unread counts, and
 * loads messages in two steps: a local snapshot, then a first server page. Every load path merges
 * into the pool and then calls applyFilter, which publishes to messages only when the filtered
 * list changed. While _isLoadingHistory is true, applyFilter returns early, so each loader clears
 * that flag before it renders.
 */
package xin.banghua.jd_chat.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.openapitools.client.apis.DefaultApi
import org.openapitools.client.infrastructure.ApiClient
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.debug.WebSocketDebugHelper
import xin.banghua.jd_chat.network.ConnectionState
import xin.banghua.jd_chat.network.UploadProgressState
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.QuoteInfo
import xin.banghua.jd_chat.network.models.StickerInfo
import xin.banghua.jd_chat.network.models.sortedBySeqThenTime
import xin.banghua.jd_chat.repository.ChatRepository
import xin.banghua.jd_chat.repository.loadLocalMessagesSnapshot
import xin.banghua.jd_chat.repository.ConversationRepository
import xin.banghua.jd_chat.repository.StickerRepository

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatViewModel"
    }

    /**
     * Holds the filtered and sorted list for the current partner. applyFilter writes it only when
     * the result differs from previousFilteredMessages, and clearMessages and initChat empty it.
     */
    internal val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    internal val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    private val _chatPartner = MutableStateFlow<User?>(null)
    val chatPartner: StateFlow<User?> = _chatPartner.asStateFlow()

    private val _initError = MutableStateFlow<String?>(null)
    val initError: StateFlow<String?> = _initError.asStateFlow()

    internal val _uploadProgress = MutableStateFlow<UploadProgressState>(UploadProgressState.Idle)
    val uploadProgress: StateFlow<UploadProgressState> = _uploadProgress.asStateFlow()

    // ========== 分页加载状态 ==========
    private val _isLoadingHistory = MutableStateFlow(false)
    val isLoadingHistory: StateFlow<Boolean> = _isLoadingHistory.asStateFlow()

    /**
     * Starts false and becomes true only after a page arrives with hasMore set. loadMoreHistory
     * refuses to run while it is false, so paging cannot start before the first screen has loaded.
     */
    internal val _hasMoreHistory = MutableStateFlow(false)
    val hasMoreHistory: StateFlow<Boolean> = _hasMoreHistory.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    // ========== 滚动到底部事件 ==========
    private val _scrollToBottomTrigger = MutableStateFlow(0L)
    /**
     * A counter rather than an event: applyFilter adds one each time the visible list changes.
     * Because the value always differs, observers see every change, including same-size status
     * updates.
     */
    val scrollToBottomTrigger: StateFlow<Long> = _scrollToBottomTrigger.asStateFlow()

    // ========== 表情包面板 ==========
    private val _showStickerPanel = MutableStateFlow(false)
    val showStickerPanel: StateFlow<Boolean> = _showStickerPanel.asStateFlow()

    /**
     * Empty means not loaded yet. toggleStickerPanel uses that to decide whether to fetch, so a
     * failed or empty load is retried on the next open.
     */
    private val _stickersByCategory = MutableStateFlow<Map<String, List<StickerInfo>>>(emptyMap())
    val stickersByCategory: StateFlow<Map<String, List<StickerInfo>>> = _stickersByCategory.asStateFlow()

    private val _stickerLoading = MutableStateFlow(false)
    val stickerLoading: StateFlow<Boolean> = _stickerLoading.asStateFlow()

    // ========== 引用消息草稿 ==========
    private val _quoteDraft = MutableStateFlow<QuoteInfo?>(null)
    val quoteDraft: StateFlow<QuoteInfo?> = _quoteDraft.asStateFlow()

    /**
     * Stores the message being quoted. sendTextWithQuote clears it after sending a quote, and
     * initChat clears it so a draft never carries into another conversation.
     */
    fun setQuoteDraft(quote: QuoteInfo) {
        _quoteDraft.value = quote
    }

    fun clearQuoteDraft() {
        _quoteDraft.value = null
    }

    // 审查消息已响应 ID 集合，使用 SharedPreferences 持久化
    private val prefs: SharedPreferences by lazy { getApplication<Application>().getSharedPreferences("chat_review_prefs", Context.MODE_PRIVATE) }

    /**
     * Seeded once at construction from the persisted set, so responses survive process restarts.
     * The prefs delegate above is declared first, which lets this initializer read it.
     */
    private val _respondedOffenseReviewIds = MutableStateFlow<Set<String>>(
        prefs.getStringSet("responded_offense_review_ids", emptySet()) ?: emptySet()
    )
    val respondedOffenseReviewIds: StateFlow<Set<String>> = _respondedOffenseReviewIds.asStateFlow()

    /**
     * Same pattern as the offense-review set, keyed separately. sendPardon adds to it.
     */
    private val _pardonedSystemMessageIds = MutableStateFlow<Set<String>>(
        prefs.getStringSet("pardoned_system_message_ids", emptySet()) ?: emptySet()
    )
    val pardonedSystemMessageIds: StateFlow<Set<String>> = _pardonedSystemMessageIds.asStateFlow()

    // ========== P2: 陌生人私信是否被限制（等待回复/已关闭私信） ==========
    private val _isStrangerLimited = MutableStateFlow(false)
    val isStrangerLimited: StateFlow<Boolean> = _isStrangerLimited.asStateFlow()

    // ========== 对方正在输入 ==========
    private val _isTyping = MutableStateFlow(false)
    val isTyping: StateFlow<Boolean> = _isTyping.asStateFlow()
    /**
     * Restarted on every typing event from the partner. When it finishes three seconds after the
     * last event, it sets _isTyping back to false.
     */
    private var typingTimeoutJob: Job? = null
    /**
     * Time of the last typing signal sent. onInputTextChanged compares against it to throttle, and
     * sendTextWithQuote resets it to zero so the first keystroke after a send passes the check.
     */
    private var lastTypingSentMs = 0L

    // ========== 非活跃会话未读数 ==========
    private val _otherConvUnreadCount = MutableStateFlow(0)
    val otherConvUnreadCount: StateFlow<Int> = _otherConvUnreadCount.asStateFlow()
    private var otherUnreadJob: Job? = null

    /**
     * The collector of the global pool. clearMessages cancels it, and the next initChat restarts
     * it because filteringJob is no longer active.
     */
    private var filteringJob: Job? = null
    /**
     * Kept so that a new loadHistory cancels the previous one. A stale partner's first page then
     * cannot be merged or rendered after a switch.
     */
    private var historyJob: Job? = null
    private var typingListenerJob: Job? = null
    private var wsReconnectJob: Job? = null
    internal val repository = ChatRepository.getInstance(application)
    private val stickerRepository = StickerRepository.getInstance(application)
    /**
     * The partner whose messages applyFilter selects. It is null until initChat, and applyFilter
     * clears the list while it is null.
     */
    private var partnerUserId: Long? = null
    /**
     * Set on the first initChat only, so the connection-state and upload-progress bridges are
     * launched once and live until viewModelScope ends.
     */
    private var isFiltering = false

    // 当前显示的消息列表缓存（用于检测新增消息）
    private var previousFilteredMessages: List<ChatMessage> = emptyList()

    /**
     * Leaves partnerUserId and _chatPartner as they are, and does not stop the typing listener or
     * a running history load. It only empties the list and stops the reconnect, unread and
     * filtering collectors.
     */
    fun clearMessages() {
        // 清空列表
        _messages.value = emptyList()
        // 清空缓存
        previousFilteredMessages = emptyList()

        // 清除活跃会话并取消重连监听
        WebSocketManager.activeConversationPartnerId = null
        // Nulling the job after cancelling it keeps later null checks meaningful.
        // startListeningForReconnect cancels whatever is stored before launching again.
        wsReconnectJob?.cancel()
        wsReconnectJob = null

        // 取消非活跃会话未读监听，重置数字
        otherUnreadJob?.cancel()
        otherUnreadJob = null
        _otherConvUnreadCount.value = 0

        // 取消消息过滤协程
        filteringJob?.cancel()
        filteringJob = null

        Log.d(TAG, "clearMessages: 已清空消息列表和过滤缓存，已取消重连监听、非活跃未读监听和消息过滤协程")
    }

    // ========== 非活跃会话未读监听 ==========
    private fun startObservingOtherUnread() {
        // Cancelling first ensures that repeated initChat calls keep one collector, not one per
        // entry.
        otherUnreadJob?.cancel()
        otherUnreadJob = viewModelScope.launch {
            WebSocketManager.otherConvUnreadCount.collect { count ->
                _otherConvUnreadCount.value = count
            }
        }
    }

    // 初始化聊天对象
    fun initChat(partnerUserId: Long) {
        Log.d(TAG, "initChat: partnerUserId=$partnerUserId")
        // 若内存池已含该会话消息，则不清空列表，直接渲染缓存
        val inPool = conversationMessagesInPool(partnerUserId)
        // Must be assigned before applyFilter below, which reads this field to choose the
        // conversation.
        this.partnerUserId = partnerUserId
        if (inPool) {
            Log.d(TAG, "[JUMP-DIAG] initChat 内存池已含该会话消息 → 直接同步渲染缓存(不清空)")
            // 内存池已含消息 → 直接渲染，不进入 loading 态
            _isLoadingHistory.value = false
            applyFilter(WebSocketManager.allMessages.value)
        } else {
            // 新会话（内存池无该消息）→ 清空列表 + 进入 loading 态
            _messages.value = emptyList()
            previousFilteredMessages = emptyList()
            // 立即设置加载状态为 true
            _isLoadingHistory.value = true
        }
        // 设置当前活跃会话
        WebSocketManager.activeConversationPartnerId = partnerUserId
        // 清除该会话的残留非活跃未读数
        WebSocketManager.clearOtherConvUnread(partnerUserId)
        // 启动非活跃会话未读监听
        startObservingOtherUnread()

        // A placeholder partner is published immediately so that getPartnerId, and with it every
        // send method, works before any profile lookup finishes.
        _chatPartner.value = User(
            id = partnerUserId,
            nickname = "用户$partnerUserId"
        )
        // Per-conversation flags are reset here. The checks launched below set them again for the
        // new partner.
        _initError.value = null
        _isStrangerLimited.value = false
        _hasMoreHistory.value = false
        _isLoadingMore.value = false
        _isTyping.value = false
        typingTimeoutJob?.cancel()
        // 退出重进聊天时清空残留草稿（避免泄漏到其他会话）
        clearQuoteDraft()

        // 始终监听对方输入状态
        startTypingListener()

        // 加载头像（非阻塞）
        viewModelScope.launch(Dispatchers.IO) {
            // 优先从本地会话表预加载头像，让用户立即看到真实头像
            try {
                // The cached conversation row is used only when it has a non-blank avatar. In that
                // case the nickname falls back to the same placeholder form as above.
                val convRepo = ConversationRepository.getInstance(getApplication<Application>())
                val conv = convRepo.getConversationByPartnerId(partnerUserId)
                if (conv != null && !conv.partnerAvatar.isNullOrBlank()) {
                    _chatPartner.value = User(
                        id = partnerUserId,
                        nickname = conv.partnerNickname ?: "用户$partnerUserId",
                        avatar = conv.partnerAvatar,
                        avatarEmoji = "👤",
                        avatarColor = "#B7D9FF"
                    )
                    Log.d(TAG, "initChat: 从本地会话表预加载头像成功: ${conv.partnerAvatar.take(50)}...")
                }
            } catch (e: Exception) {
                Log.w(TAG, "initChat: 从本地会话表预加载头像失败", e)
            }
            // Runs after the cache attempt, even if that attempt failed. A successful server
            // answer replaces whatever the cache put into _chatPartner.
            fetchPartnerProfile(partnerUserId)
        }

        // 检查对方是否关闭了陌生人私信（涉及网络请求）
        viewModelScope.launch {
            checkStrangerMessagesStatus(partnerUserId)
        }

        // 启动消息过滤逻辑（仅首次启动）
        if (!isFiltering) {
            isFiltering = true
            startFilteringMessages()
            bridgeConnectionState()
            bridgeUploadProgress()
        } else if (filteringJob?.isActive != true) {
            startFilteringMessages()
        }

        // 进入聊天时立即触发一次重连检查
        WebSocketManager.checkAndReconnectIfNeeded()

        // 清除该会话的未读计数
        viewModelScope.launch {
            try {
                val conversationRepo = ConversationRepository.getInstance(getApplication<Application>())
                conversationRepo.clearUnread(partnerUserId)
                Log.d(TAG, "已清除未读数: partnerUserId=$partnerUserId")
            } catch (e: Exception) {
                Log.e(TAG, "清除未读数失败", e)
            }
        }

        // 进入聊天时发送已读回执
        WebSocketManager.sendReadReceipt(partnerUserId)
        // 启动重连监听
        startListeningForReconnect(partnerUserId)

        // ===== 分步加载：先快读本地，再拉服务器 =====
        loadLocalFast(partnerUserId)
        loadHistory(partnerUserId)
    }

    /**
     * 快速读取本地存储的消息（不拉服务器）
     */
    private fun loadLocalFast(partnerUserId: Long) {
        // Merges the snapshot into the pool rather than setting _messages directly, so the
        // rendered list always comes from one source through applyFilter. An empty snapshot leaves
        // the loading state for loadHistory to clear.
        viewModelScope.launch {
            val startTime = System.nanoTime()
            try {
                val snapshot = ChatRepository.getInstance(getApplication<Application>())
                    .loadLocalMessagesSnapshot(getCurrentUserId(), partnerUserId)
                if (snapshot.isNotEmpty()) {
                    WebSocketManager.mergeHistoryMessages(snapshot)
                    _isLoadingHistory.value = false
                    applyFilter(WebSocketManager.allMessages.value)
                    Log.d(TAG, "[JUMP-DIAG] loadLocalFast 秒开渲染 ${snapshot.size} 条本地消息, 耗时=${(System.nanoTime() - startTime) / 1_000_000}ms")
                } else {
                    Log.d(TAG, "[JUMP-DIAG] loadLocalFast 本地无缓存($partnerUserId), 等待 loadHistory 远程加载")
                }
            } catch (e: Exception) {
                Log.w(TAG, "loadLocalFast 快读失败", e)
            }
        }
    }

    // 加载历史消息（第一屏）
    private fun loadHistory(partnerUserId: Long) {
        // Cancelling the previous load is paired with ensureActive and the isActive check in
        // finally. A replaced load therefore never merges data or touches the loading flag.
        historyJob?.cancel()
        historyJob = viewModelScope.launch {
            val startLoadHistoryNanos = System.nanoTime()
            Log.d(TAG, "[JUMP-DIAG] loadHistory 开始: t=0ms")
            // While this is true, applyFilter calls from the pool collector are ignored. The
            // screen is rendered by the explicit applyFilter calls in this method instead of by
            // every intermediate pool emission.
            _isLoadingHistory.value = true
            try {
                val userId = getCurrentUserId()
                // A user id of zero or less means there is no signed-in session, so no request is
                // made and the flag is cleared right away.
                if (userId > 0) {
                    // 加载第一屏消息
                    val (messages, hasMore) = repository.loadMessages(userId, partnerUserId)
                    // Throws if this job was cancelled while loadMessages was suspended, which
                    // stops a stale first page from being merged.
                    ensureActive()
                    Log.d(TAG, "[JUMP-DIAG] loadHistory repository 返回: ${messages.size} 条, hasMore=$hasMore, 耗时=${(System.nanoTime() - startLoadHistoryNanos) / 1_000_000}ms")

                    if (messages.isNotEmpty()) {
                        // hasMore is taken from the repository only when the page is non-empty. An
                        // empty page sets it false below, which keeps loadMoreHistory disabled.
                        _hasMoreHistory.value = hasMore
                        // 合并第一屏消息到 WebSocketManager
                        WebSocketManager.mergeHistoryMessages(messages)
                        Log.d(TAG, "[JUMP-DIAG] loadHistory mergeHistoryMessages 完成: ${messages.size} 条, 耗时=${(System.nanoTime() - startLoadHistoryNanos) / 1_000_000}ms")

                        // 合并后立即强制 applyFilter 渲染第一屏，不等待 Flow 回调
                        _isLoadingHistory.value = false
                        // Reads the pool after the merge, so the result also includes any local
                        // snapshot or live messages merged earlier.
                        applyFilter(WebSocketManager.allMessages.value)
                        Log.d(TAG, "[JUMP-DIAG] loadHistory 强制 applyFilter 完成: messages=${_messages.value.size} 条")

                        if (!hasMore) {
                            val firstBatchSize = messages.size
                            viewModelScope.launch {
                                Log.d(TAG, "[JUMP-DIAG] loadHistory 首屏已加载全部历史: $firstBatchSize 条, messages=${_messages.value.size}")
                            }
                        }
                    } else {
                        _hasMoreHistory.value = false
                        Log.d(TAG, "【滚动诊断】loadHistory 无历史消息")
                    }
                } else {
                    Log.w(TAG, "当前用户 ID 无效，跳过历史加载")
                    Log.d(TAG, "[JUMP-DIAG] loadHistory 提前结束(无userId)")
                    _isLoadingHistory.value = false
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载历史消息失败", e)
            } finally {
                Log.d(TAG, "[JUMP-DIAG] loadHistory 结束(isLoadingHistory→false), 总耗时=${(System.nanoTime() - startLoadHistoryNanos) / 1_000_000}ms, 当前 messages=${_messages.value.size}")
                // Runs on failure, an empty result, or an invalid user id, but not once a newer
                // load has replaced this one. The
                // loading state cannot stick, and the pool is rendered at least once.
                if (isActive) {
                    _isLoadingHistory.value = false
                    applyFilter(WebSocketManager.allMessages.value)
                }
            }
        }
    }

    // ========== P2: 陌生人私信限制检查 ==========
    private suspend fun checkStrangerMessagesStatus(partnerUserId: Long) {
        try {
            // The endpoint is built from the generated client's base path. Example: a base path
            // ending in "/" is trimmed first, so the result is base + "/api" with no double slash.
            val baseUrl = ApiClient.defaultBasePath.trimEnd('/') + "/api"
            val url = URL("$baseUrl/user/stranger-messages-status?userId=$partnerUserId")
            val body = withContext(Dispatchers.IO) {
                url.readText()
            }
            // The body is checked by plain text search. Any body that lacks this exact substring,
            // including one where the field is missing, marks the partner as limited. Errors are
            // logged and leave the flag unchanged.
            if (!body.contains("\"allowStrangerMessages\":true")) {
                Log.d(TAG, "[P2] 对方已关闭陌生人私信: partnerUserId=$partnerUserId")
                // 设置陌生人私信受限状态
                _isStrangerLimited.value = true
            }
        } catch (e: Exception) {
            Log.w(TAG, "[P2] 检查陌生人私信状态失败: ${e.message}")
        }
    }

    // ========== 加载更多历史消息 ==========
    fun loadMoreHistory() {
        // Does nothing before initChat. The partner is captured here, so the page is requested for
        // the partner that was current when the call was made.
        val targetPartnerId = partnerUserId ?: return
        // Prevents overlapping pages and requests past the end. Example: a scroll that fires twice
        // while the first page is in flight returns at once on the second call.
        if (_isLoadingMore.value || !_hasMoreHistory.value) {
            Log.d(TAG, "[JUMP-DIAG] loadMoreHistory 被拒: partnerId=$targetPartnerId, isLoadingMore=${_isLoadingMore.value}, hasMoreHistory=${_hasMoreHistory.value}, messages=${_messages.value.size}")
            return
        }
        viewModelScope.launch {
            val startLoadMoreNanos = System.nanoTime()
            _isLoadingMore.value = true
            Log.d(TAG, "[JUMP-DIAG] loadMoreHistory 开始: 当前 messages=${_messages.value.size}, t=${System.currentTimeMillis() % 100000}ms")
            try {
                val userId = getCurrentUserId()
                if (userId > 0) {
                    // No page position is passed from here, so the repository alone decides which
                    // older batch comes back.
                    val (messages, rawHasMore) = repository.loadMoreMessages(userId, targetPartnerId)
                    if (messages.isNotEmpty()) {
                        // 合并到 WebSocketManager，返回实际新增条数
                        val addedCount = WebSocketManager.mergeHistoryMessages(messages)
                        // addedCount=0（该批消息全部被去重过滤）时，
                        // 强制设 hasMore=false 阻止游标卡住死循环。
                        if (addedCount == 0) {
                            // Example: the repository returns 20 messages, but all 20 are already
                            // in the pool, so the count is 0. Paging is then stopped rather than
                            // requesting the same batch forever.
                            _hasMoreHistory.value = false
                            Log.w(TAG, "[JUMP-DIAG] loadMoreHistory 拉回${messages.size}条全被去重(addedCount=0)，游标疑似卡住，置 hasMore=false 停止")
                        } else {
                            _hasMoreHistory.value = rawHasMore
                        }
                        Log.d(TAG, "[JUMP-DIAG] loadMoreHistory 完成: 拉回${messages.size}条 (rawHasMore=$rawHasMore), addedCount=$addedCount, 耗时=${(System.nanoTime() - startLoadMoreNanos) / 1_000_000}ms, hasMore=${_hasMoreHistory.value}")
                    } else {
                        _hasMoreHistory.value = false
                        Log.d(TAG, "[JUMP-DIAG] loadMoreHistory 返回空，hasMore=false")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载更多历史消息失败", e)
                // Any failure turns paging off for this conversation. Only a new initChat, through
                // a later loadHistory, can enable it again.
                _hasMoreHistory.value = false
            } finally {
                // Cleared in finally so that an exception cannot leave paging locked. This also
                // covers the branch where the user id is invalid and nothing is fetched.
                _isLoadingMore.value = false
            }
        }
    }

    // 启动消息过滤逻辑
    private fun startFilteringMessages() {
        filteringJob?.cancel()
        filteringJob = viewModelScope.launch {
            Log.d(TAG, "startFilteringMessages: 开始监听全局消息池, partnerUserId=${partnerUserId}, currentUserId=${WebSocketManager.currentUserId}")
            // Every pool emission goes through the collector. Those calls still pass through
            // applyFilter's loading-state gate.
            WebSocketManager.allMessages.collect(MessageFilterCollector(this@ChatViewModel))
        }
    }

    // 重连监听：WebSocket 重连后立即重新应用本地消息
    private fun startListeningForReconnect(partnerUserId: Long) {
        wsReconnectJob?.cancel()
        wsReconnectJob = viewModelScope.launch {
            // Each reconnect event repeats the full refresh. The final applyFilter runs even when
            // the snapshot is empty or reading it failed, so the list still reflects the live
            // pool.
            WebSocketManager.wsReconnected.collect {
                repository.retryMergeIfNeeded()
                // 重连后从本地 Room 刷新完整会话
                try {
                    val userId = getCurrentUserId()
                    if (userId > 0) {
                        val snapshot = repository.loadLocalMessagesSnapshot(userId, partnerUserId)
                        if (snapshot.isNotEmpty()) {
                            WebSocketManager.mergeHistoryMessages(snapshot)
                            applyFilter(WebSocketManager.allMessages.value)
                            Log.d(TAG, "[RECALL-FIX] WS重连 → Room 快照刷新: ${snapshot.size} 条")
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "[RECALL-FIX] Room 快照刷新失败", e)
                }
                applyFilter(WebSocketManager.allMessages.value)
            }
        }
    }

    // 检查全局消息池中是否已包含当前会话（partnerUserId）的消息
    private fun conversationMessagesInPool(partnerUserId: Long): Boolean {
        val currentUserId = WebSocketManager.currentUserId
        // Without a valid current user no message can be matched to the conversation, so the cache
        // is treated as absent and initChat takes the loading path.
        if (currentUserId <= 0) return false
        return WebSocketManager.allMessages.value.any { msg ->
            belongsToCurrentConversation(msg, currentUserId, partnerUserId)
        }
    }

    // 判断消息是否属于当前会话：包含正常收发 + 陌生人审查系统消息
    private fun belongsToCurrentConversation(msg: ChatMessage, currentUserId: Long, partnerUserId: Long): Boolean {
        // 审查控制消息（PARDON/OFFENDED/NOT_OFFENDED）不在列表中单独显示
        if (msg.type in setOf("PARDON", "OFFENDED", "NOT_OFFENDED")) return false
        // 正常收发的消息
        if ((msg.fromUserId == partnerUserId && msg.toUserId == currentUserId) ||
            (msg.fromUserId == currentUserId && msg.toUserId == partnerUserId)) {
            // Example: current user 3 and partner 7. A message from 7 to 3, or from 3 to 7,
            // belongs here. A message from 7 to 5 falls through to the system-message check.
            return true
        }
        // 系统消息（SYSTEM）和审查消息（OFFENSE_REVIEW）：仅在与当前会话对方相关时显示
        return isSystemMessageForPartner(msg, currentUserId, partnerUserId)
    }

    // 判断系统消息/审查消息是否与当前聊天对象相关
    private fun isSystemMessageForPartner(msg: ChatMessage, currentUserId: Long, partnerUserId: Long): Boolean {
        // 系统消息的 toUserId 必须是当前用户
        if (msg.toUserId != currentUserId) return false
        // 仅 SYSTEM 和 OFFENSE_REVIEW 类型的特殊系统消息
        if (msg.type != "SYSTEM" && msg.type != "OFFENSE_REVIEW") return false
        // fromUserId 即为对方
        if (msg.fromUserId > 0 && msg.fromUserId == partnerUserId) return true
        // content 中的 JSON 含 senderId
        val msgSenderId = try {
            // Null content becomes an empty string, which JSONObject rejects. Like any other parse
            // failure, that gives null, so the message is not matched by sender.
            JSONObject(msg.content ?: "").optLong("senderId", 0L).takeIf { it > 0 }
        } catch (e: Exception) { null }
        // 仅 OFFENSE_REVIEW 按 senderId 判定归属
        return msg.type == "OFFENSE_REVIEW" && msgSenderId != null && msgSenderId == partnerUserId
    }

    // 应用过滤逻辑：从全局消息池中筛出当前会话的消息并排序
    internal fun applyFilter(allMessages: List<ChatMessage>) {
        // 加载历史期间拦截外部 applyFilter 调用，由 loadHistory 结束时兜底渲染
        if (_isLoadingHistory.value) {
            // Pool emissions during a first-screen load are dropped here rather than queued.
            // loadHistory's finally block renders the pool once the flag is cleared.
            Log.d(TAG, "[JUMP-DIAG] applyFilter 跳过(isLoadingHistory=true): 拦截旧消息池回放, allMessages池=${allMessages.size}条, partner=$partnerUserId")
            return
        }
        // When no partner is set, a previously shown list is cleared once. Later calls with an
        // already empty cache do nothing.
        val partnerId = partnerUserId ?: run {
            // 若 partnerUserId 为空且仍有缓存消息则一并清空
            if (previousFilteredMessages.isNotEmpty()) {
                _messages.value = emptyList()
                previousFilteredMessages = emptyList()
            }
            return
        }
        val currentUserId = WebSocketManager.currentUserId
        // Filtering happens before sorting, so only this conversation's messages are ordered by
        // sortedBySeqThenTime.
        val filteredMessages = allMessages
            .filter { msg -> belongsToCurrentConversation(msg, currentUserId, partnerId) }
            .sortedBySeqThenTime()
        // A missing sequence is shown as 0 in this log line only. The list itself is not changed.
        val seqs = filteredMessages.map { it.sequence ?: 0 }.joinToString(",")
        Log.d(TAG, "[SEQ-DIAG] ChatVM applyFilter: ${filteredMessages.size}条, seq顺序=[$seqs]")
        val first3 = filteredMessages.take(3).map { msg -> "seq=${msg.sequence},ts=${msg.timestamp},id=${msg.messageId?.take(6)}" }
        val last3 = filteredMessages.takeLast(3).map { msg -> "seq=${msg.sequence},ts=${msg.timestamp},id=${msg.messageId?.take(6)}" }
        Log.d(TAG, "[ORDER-DIAG] applyFilter 排序后 size=${filteredMessages.size} 首3条=[${first3.joinToString(" | ")}] 末3条=[${last3.joinToString(" | ")}]")

        // 比较新列表与缓存列表：仅当有变化时才更新 _messages
        if (filteredMessages != previousFilteredMessages) {
            val oldSize = previousFilteredMessages.size
            val newSize = filteredMessages.size

            // ====== 追踪消息丢失原因 ======
            val newIds = filteredMessages.map { it.messageId }
            // Ids are compared by scanning, so an added id is any id that the previous list did
            // not contain. A message whose id is null matches another null id.
            val addedIds = newIds.filter { id -> previousFilteredMessages.none { it.messageId == id } }
            val removedIds = previousFilteredMessages.map { it.messageId }.filter { id -> filteredMessages.none { it.messageId == id } }
            // 调试：新增消息的时间戳
            val addedTimestamp = filteredMessages.firstOrNull { it.messageId in addedIds.toSet() }?.timestamp
            val addedTimestampRange = filteredMessages.filter { it.messageId in addedIds.toSet() }.map { it.timestamp }.sorted()
            Log.d(TAG, "[JUMP-DIAG] applyFilter 列表变化: $oldSize→$newSize 条, 新增=${addedIds.size}, 移除=${removedIds.size}, isLoadingHistory=${_isLoadingHistory.value}, isLoadingMore=${_isLoadingMore.value}, 新增消息ts=${if (addedTimestampRange.isNotEmpty()) "${addedTimestampRange.first()}..${addedTimestampRange.last()}" else "无"}, 现有首条ts=${filteredMessages.firstOrNull()?.timestamp}, 末条ts=${filteredMessages.lastOrNull()?.timestamp}")
            Log.d(TAG, "[LOSS-DIAG] applyFilter: $oldSize→$newSize 条, 新增=${addedIds.map { it?.take(6) }}, 移除=${removedIds.map { it?.take(6) }}, allMessages池=${allMessages.size}条, allIds=${allMessages.map { it.messageId?.take(6) }}")
            Log.d(TAG, "【乐观预览】消息列表更新: $oldSize → $newSize 条")
            addedIds.forEach { msgId ->
                val msg = filteredMessages.firstOrNull { it.messageId == msgId }
                if (msg != null && msg.status == "UPLOADING") {
                    Log.d(TAG, "【乐观预览】过滤到 UPLOADING 消息: messageId=$msgId, type=${msg.type}, status=${msg.status}, localPath=${msg.attachments?.firstOrNull()?.localPath}, fromUserId=${msg.fromUserId}, toUserId=${msg.toUserId}, currentUserId=$currentUserId, partner=$partnerId")
                }
            }

            // 检测 message 变化（相同数量但内容更新，如 status/localPath 变化）
            if (oldSize == newSize && oldSize > 0) {
                // 逐条比较上传中的消息
                val uploadingNewMsgs = filteredMessages.filter { it.status == "UPLOADING" }
                for (newMsg in uploadingNewMsgs) {
                    val oldMsg = previousFilteredMessages.firstOrNull { it.messageId == newMsg.messageId }
                    Log.d(TAG, "【乐观预览】同数量更新: messageId=${newMsg.messageId}, 新localPath=${newMsg.attachments?.firstOrNull()?.localPath}, 旧localPath=${oldMsg?.attachments?.firstOrNull()?.localPath}, 新url=${newMsg.attachments?.firstOrNull()?.url}, 旧url=${oldMsg?.attachments?.firstOrNull()?.url}")
                }
            }
            Log.d(TAG, "消息列表更新: $oldSize → $newSize 条, 新增消息 IDs=$addedIds")
            // The list is published and the cache updated together, so the next call compares
            // against exactly what the UI received.
            _messages.value = filteredMessages
            previousFilteredMessages = filteredMessages
            // 列表变化时触发滚动到底部
            _scrollToBottomTrigger.value = _scrollToBottomTrigger.value + 1

            // 有来自对方的新消息到达 → 当前正在此会话时立即发送已读回执
            val isPartnerOpen = WebSocketManager.activeConversationPartnerId == partnerId
            for (addedId in addedIds) {
                val addedMsg = filteredMessages.firstOrNull { it.messageId == addedId } ?: continue
                if (addedMsg.fromUserId == partnerId && addedMsg.toUserId == currentUserId) {
                    if (isPartnerOpen) {
                        WebSocketManager.sendReadReceipt(partnerId)
                    }
                    // Stops at the first new partner message, so one receipt covers a whole batch.
                    // Example: three partner messages arriving together send one receipt.
                    break
                }
            }

            // P2: 检测 fromUserId==0 的本地系统消息判断聊天限制状态
            val hasMutualMsg = filteredMessages.any { msg ->
                (msg.fromUserId == 0L && msg.type == "SYSTEM" && (
                    msg.content?.contains("请等待回复后再发送消息") == true ||
                    msg.content?.contains("已关闭私信功能") == true
                ))
            }
            // 检测对方是否已回复（非审查消息）→ 解除限制
            val partnerReplied = filteredMessages.any { msg ->
                msg.fromUserId == partnerId &&
                msg.type != "SYSTEM" && msg.type != "OFFENSE_REVIEW"
            }
            // Example: a limit notice is present and the partner has sent only SYSTEM or
            // OFFENSE_REVIEW messages, so the flag is true. After the partner's first ordinary
            // message it becomes false. This runs only when the list changed, and it replaces the
            // network check's value.
            _isStrangerLimited.value = hasMutualMsg && !partnerReplied
        }
    }

    // 桥接连接状态
    private fun bridgeConnectionState() {
        viewModelScope.launch {
            WebSocketManager.connectionState.collect(ConnectionStateCollector(this@ChatViewModel))
        }
    }

    // 桥接上传进度
    private fun bridgeUploadProgress() {
        viewModelScope.launch {
            WebSocketManager.uploadProgress.collect(UploadProgressCollector(this@ChatViewModel))
        }
    }

    fun reconnect() {
        WebSocketManager.checkAndReconnectIfNeeded()
    }


    fun sendMessage(content: String) {
        // Passes no quote, so a pending quote draft stays in place.
        sendTextWithQuote(content, null)
    }

    fun sendTextWithQuote(content: String, quote: QuoteInfo?) {
        val partner = getPartnerId() ?: return
        // Blank input is dropped before anything is sent or logged, and before the typing timer is
        // reset.
        if (content.isBlank()) return
        // 重置输入中发送时间（确保发完消息后下次输入能立即发 typing）
        lastTypingSentMs = 0L
        WebSocketDebugHelper.logMessageSent(content, partner, WebSocketManager.currentUserId)
        WebSocketManager.sendTextMessage(content, partner, quote)
        // 发送后清空草稿
        if (quote != null) clearQuoteDraft()
    }

    // ========== 输入状态追踪 ==========
    // 每次输入文本变化时调用，全局 500ms 节流
    fun onInputTextChanged(text: String) {
        if (text.isBlank()) return
        val now = System.currentTimeMillis()
        // Example: a signal sent at 10,000 ms followed by a keystroke at 10,300 ms is skipped
        // because 300 < 500. A keystroke at 10,600 ms sends a new signal.
        if (now - lastTypingSentMs < 500) return
        lastTypingSentMs = now
        // The timestamp is stored before the partner check, so calls made before initChat still
        // advance the throttle window.
        val partner = getPartnerId() ?: return
        WebSocketManager.sendTypingStatus(partner)
    }

    // 监听对方 typing 事件
    private fun startTypingListener() {
        typingListenerJob?.cancel()
        typingListenerJob = viewModelScope.launch {
            WebSocketManager.typingEvents.collect { senderId ->
                val pid = partnerUserId ?: return@collect
                if (senderId == pid) {
                    if (!_isTyping.value) _isTyping.value = true
                    typingTimeoutJob?.cancel()
                    // Launched as a child of the listener job, so cancelling the listener also
                    // cancels a pending timeout.
                    typingTimeoutJob = launch {
                        kotlinx.coroutines.delay(3000)
                        if (_isTyping.value) _isTyping.value = false
                    }
                }
            }
        }
    }

    fun sendImageMessage(imageUri: Uri, caption: String? = null) {
        // Each send method returns silently until initChat has set _chatPartner, because
        // getPartnerId returns null before then.
        val partner = getPartnerId() ?: return
        WebSocketManager.sendImageMessage(getApplication(), imageUri, partner, caption)
    }

    fun sendVoiceMessage(audioUri: Uri, duration: Double, opusUri: Uri? = null, preMessageId: String? = null) {
        val partner = getPartnerId() ?: return
        WebSocketManager.sendVoiceMessage(getApplication(), audioUri, partner, duration, opusUri, preMessageId)
    }

    fun createVoiceOptimisticMessage(audioUri: Uri, duration: Double): String? {
        val partner = getPartnerId() ?: return null
        // Returns null when no partner is set. Otherwise it returns whatever WebSocketManager
        // produces for the optimistic voice message.
        return WebSocketManager.createVoiceOptimisticMessage(getApplication(), audioUri, partner, duration)
    }

    fun sendVideoMessage(videoUri: Uri, caption: String? = null) {
        val partner = getPartnerId() ?: return
        WebSocketManager.sendVideoMessage(getApplication(), videoUri, partner, caption)
    }

    fun sendFileMessage(fileUri: Uri) {
        val partner = getPartnerId() ?: return
        WebSocketManager.sendFileMessage(getApplication(), fileUri, partner)
    }

    fun updateVoiceLocalPath(messageId: String, localPath: String) {
        WebSocketManager.updateMessageLocalPath(messageId, localPath)
    }

    /** 重试发送失败的媒体消息（图片/语音/视频/文件） */
    fun retrySendMedia(message: ChatMessage) {
        WebSocketManager.retrySendMedia(message)
    }


    // ========== 表情包面板 ==========

    fun toggleStickerPanel() {
        val show = !_showStickerPanel.value
        _showStickerPanel.value = show
        // 首次打开时加载表情包（已加载则跳过）
        if (show && _stickersByCategory.value.isEmpty()) {
            loadStickers()
        }
    }

    fun hideStickerPanel() {
        _showStickerPanel.value = false
    }

    fun sendStickerMessage(sticker: StickerInfo) {
        val partner = getPartnerId() ?: return
        WebSocketManager.sendStickerMessage(
            toUserId = partner,
            stickerId = sticker.id,
            unicode = sticker.unicode,
            imageUrl = sticker.imageUrl,
            name = sticker.name
        )
        // 发送后收起面板
        _showStickerPanel.value = false
    }

    private fun loadStickers() {
        viewModelScope.launch {
            // Set before the request and cleared in finally. The spinner therefore stops whether
            // the load succeeds or fails, and on failure the map stays empty.
            _stickerLoading.value = true
            try {
                val data = stickerRepository.getStickersByCategory()
                _stickersByCategory.value = data
            } catch (e: Exception) {
                Log.w(TAG, "加载表情包失败: ${e.message}")
            } finally {
                _stickerLoading.value = false
            }
        }
    }

    // 撤回消息
    fun recallMessage(messageId: String) {
        Log.d(TAG, "[Recall] recallMessage 入口: messageId=$messageId, thread=${Thread.currentThread().name}")
        viewModelScope.launch {
            recallMessageRemotely(messageId)
        }
    }

    fun handleRecallNotification(originalMessageId: String) {
        Log.d(TAG, "[Recall] handleRecallNotification 入口: originalMessageId=$originalMessageId, 委托给 WebSocketManager")
        // 委托给 WebSocketManager 统一处理
        WebSocketManager.handleRecallNotification(originalMessageId)
    }

    fun deleteMessageLocally(messageId: String) {
        Log.d(TAG, "[Delete] deleteMessageLocally 入口: messageId=$messageId, thread=${Thread.currentThread().name}")
        WebSocketManager.removeMessageLocally(messageId)
    }
    
    // ========== 原谅/被冒犯/不介意 ==========

    fun sendPardon(mutedUserId: Long, messageId: String) {
        Log.d(TAG, "[Pardon] 发送原谅请求: mutedUserId=$mutedUserId, messageId=$messageId")
        // 标记消息已被原谅并持久化
        _pardonedSystemMessageIds.value = _pardonedSystemMessageIds.value + messageId
        prefs.edit().putStringSet("pardoned_system_message_ids", _pardonedSystemMessageIds.value).apply()
        WebSocketManager.sendPardon(mutedUserId)
    }

    fun sendOffended(senderId: Long, messageId: String) {
        Log.d(TAG, "[Offended] 发送冒犯确认: senderId=$senderId, messageId=$messageId")
        // 标记该审查消息已响应并持久化
        _respondedOffenseReviewIds.value = _respondedOffenseReviewIds.value + messageId
        prefs.edit().putStringSet("responded_offense_review_ids", _respondedOffenseReviewIds.value).apply()
        WebSocketManager.sendOffended(senderId)
    }

    fun sendNotOffended(senderId: Long, messageId: String) {
        Log.d(TAG, "[NotOffended] 发送不介意: senderId=$senderId, messageId=$messageId")
        // 标记该审查消息已响应并持久化
        _respondedOffenseReviewIds.value = _respondedOffenseReviewIds.value + messageId
        prefs.edit().putStringSet("responded_offense_review_ids", _respondedOffenseReviewIds.value).apply()
        WebSocketManager.sendNotOffended(senderId)
    }

    /**
     * Reads WebSocketManager directly. Zero or a negative value is treated elsewhere in this class
     * as no signed-in user.
     */
    fun getCurrentUserId(): Long = WebSocketManager.currentUserId

    // 通过 partnerUserId（对方的用户ID）拉取对方昵称/头像
    private suspend fun fetchPartnerProfile(partnerUserId: Long) {
        Log.d("IM_AVATAR", "[ChatVM.profile] 开始获取 partnerUserId=$partnerUserId")
        try {
            val tokenManager = TokenManager.getInstance(getApplication<Application>())
            val token = tokenManager.getSession().accessToken
            // Without a token, the placeholder or cached partner stays in place and no request is
            // made.
            if (token == null) {
                return
            }

            // A new client is built for each lookup, with the bearer token of the current session.
            val apiClient = ApiClient(authNames = arrayOf("bearerAuth"))
            apiClient.setBearerToken(token)
            val api = apiClient.createService(DefaultApi::class.java)

            // 切换到 IO 调度器执行网络请求
            val response = withContext(Dispatchers.IO) {
                // execute is the blocking call, which is why it is wrapped in the IO dispatcher.
                api.getProfile(partnerUserId).execute()
            }

            if (response.isSuccessful) {
                val body = response.body() ?: return
                // If data is not a map, every field below becomes null and the placeholder
                // defaults are used. An avatar field that is absent from the map stays null.
                val dataMap = body.data as? Map<String, Any?>
                val avatar = dataMap?.get("avatar")?.toString()
                val nickname = dataMap?.get("nickname")?.toString()
                val avatarEmoji = dataMap?.get("avatarEmoji")?.toString()
                val avatarColor = dataMap?.get("avatarColor")?.toString()
                _chatPartner.value = User(
                    id = partnerUserId,
                    nickname = nickname ?: "用户$partnerUserId",
                    avatar = avatar,
                    avatarEmoji = avatarEmoji ?: "👤",
                    avatarColor = avatarColor ?: "#B7D9FF"
                )
                Log.d("IM_AVATAR", "[ChatVM.profile] ✅ 成功: nick=$nickname, ava=$avatar, emoji=$avatarEmoji")

                // 更新本地会话表中的昵称/头像
                if (!nickname.isNullOrBlank() || !avatar.isNullOrBlank()) {
                    try {
                        ConversationRepository.getInstance(getApplication<Application>())
                            .updatePartnerInfo(partnerUserId, nickname, avatar)
                    } catch (e: Exception) {
                        Log.w(TAG, "更新本地会话表昵称/头像失败", e)
                    }
                }
            } else {
                Log.w("IM_AVATAR", "[ChatVM.profile] ❌ HTTP ${response.code()}")
            }
        } catch (e: Exception) {
            Log.e("IM_AVATAR", "[ChatVM.profile] ❌ 异常: ${e.message}", e)
        }
    }

    internal fun getPartnerId(): Long? {
        // Uses _chatPartner rather than partnerUserId. initChat sets both to the same id, and
        // clearMessages resets neither.
        val partner = _chatPartner.value
        return if (partner != null) partner.id else {
            Log.w(TAG, "聊天对象未设置")
            null
        }
    }
}
