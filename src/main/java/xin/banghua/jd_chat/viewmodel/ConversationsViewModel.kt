package xin.banghua.jd_chat.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.JDChatSdk
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.MessageType
import xin.banghua.jd_chat.repository.ConversationRepository

/**
 * 会话列表 ViewModel
 *
 * 数据流：
 * - init: isLoggedIn() ? load(local) + sync(remote bg) : 等待 onLoginReady()
 * - onLoginReady(): 有数据 ? 无操作 : load(local) + sync(remote bg)
 * - onResumeRefresh(): reload(local) + sync(remote bg) + 补全占位信息
 * - 用户下拉刷新: refresh()
 *
 * 做什么：
 * - 加载和刷新会话列表数据
 * - 维护会话列表状态（昵称/头像/预览/未读数）
 * - 处理置顶、免打扰、清除未读、隐藏等操作
 *
 * 怎么做的：
 * - 通过 ConversationRepository 进行本地+远程数据同步
 * - 使用 StateFlow 管理列表状态，驱动 UI 更新
 */
class ConversationsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ConversationsVM"
    }

    // ==================== UI 状态 ====================

    /** 会话列表 */
    private val _conversations = MutableStateFlow<List<ConversationItem>>(emptyList())
    val conversations: StateFlow<List<ConversationItem>> = _conversations.asStateFlow()

    /** 全局未读总数 */
    val totalUnreadCount: StateFlow<Int> = _conversations
        .map { list -> list.sumOf { it.unreadCount } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /** 加载中 */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /** 下拉刷新中 */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /** 错误信息 */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // ==================== 依赖 ====================

    private val repository = ConversationRepository.getInstance(application)
    private val tokenManager = TokenManager.getInstance(application)

    /**
     * The observers start even when not logged in, so events are collected from the moment the
     * ViewModel exists.
     */
    init {
        Log.d(TAG, "[DIAG-1] ConversationsViewModel init 开始")
        // 启动监听新消息
        observeIncomingMessages()
        // 监听 WebSocket 重连事件
        observeReconnect()
        // 监听一键已读事件
        observeOneKeyRead()
        // 仅在已登录状态下立即加载
        if (isLoggedIn()) {
            Log.d(TAG, "[DIAG-1] 已登录，立即加载会话列表")
            loadConversations()
            syncFromRemoteInBackground()
        } else {
            Log.d(TAG, "[DIAG-1] 未登录，跳过加载，等待 onLoginReady()")
        }
    }

    // ==================== 对外方法 ====================

    /** 获取当前用户 ID */
    fun getCurrentUserId(): Long = WebSocketManager.currentUserId

    /**
     * 登录完成后回调：触发首次加载（仅当会话列表为空且未在加载时）。
     */
    fun onLoginReady() {
        // Guards against a second load when init already loaded the list or a load is still
        // running. The background sync does not set _isLoading, so while only the sync is in
        // flight and the list is still empty, this check passes and starts another pair.
        if (_conversations.value.isEmpty() && !_isLoading.value) {
            Log.d(TAG, "[DIAG-1] onLoginReady: 触发首次加载")
            loadConversations()
            syncFromRemoteInBackground()
        }
    }

    /**
     * 检查是否已登录（同步读取 access token）
     */
    private fun isLoggedIn(): Boolean = runBlocking {
        tokenManager.getAccessToken() != null
    }

    /**
     * 加载会话列表（从本地加载并显示加载状态）
     */
    fun loadConversations() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                Log.d(TAG, "[DIAG-2] loadConversations 开始，forceRemote=false")
                // 1. 先从本地加载（immediate display）
                val messages = repository.loadConversations(forceRemote = false)
                Log.d(TAG, "[DIAG-2] repository 返回 ${messages.size} 条消息")
                messages.forEachIndexed { idx, msg ->
                    Log.d(TAG, "[DIAG-2]   [$idx] messageId=${msg.messageId}, from=${msg.fromUserId}, to=${msg.toUserId}, type=${msg.type}, content=${(msg.content ?: "").take(50)}, status=${msg.status}, pinned=${msg.isPinned}, unread=${msg.unreadCount}")
                }
                val items = filterAndConvert(messages)
                Log.d(TAG, "[DIAG-2] filterAndConvert 后得到 ${items.size} 个 ConversationItem")
                items.forEachIndexed { idx, item ->
                    Log.d(TAG, "[DIAG-2]   [$idx] partnerId=${item.partnerUserId}, nick=${item.partnerNickname}, preview=${item.lastMessagePreview}, pinned=${item.isPinned}, unread=${item.unreadCount}")
                }
                _conversations.value = items
                // A successful local load clears any error left by an earlier auth failure.
                _error.value = null // 清除可能残留的 401 错误
                Log.d(TAG, "[DIAG-2] ✅ loadConversations 完成，UI 列表 = ${_conversations.value.size} 个会话")

                // 2. 补全占位会话信息
                enrichPlaceholderPartnerInfos()
            } catch (e: Exception) {
                Log.e(TAG, "[DIAG-2] ❌ 加载会话列表失败", e)
                // 列表为空时的鉴权错误（token 尚未就绪）不向用户显示，等待后台同步
                val isAuthError = e.message?.let { it.contains("401") || it.contains("需要登录") } == true
                // The auth error stays hidden only while nothing is shown yet, leaving the
                // background sync to fill the list. With a non-empty list it is shown like any
                // other failure.
                if (isAuthError && _conversations.value.isEmpty()) {
                    Log.w(TAG, "[DIAG-2] ⚠️ 初始加载 401（token 尚未就绪），等待后台同步")
                    _error.value = null
                } else {
                    _error.value = "加载失败: ${e.message}"
                }
            } finally {
                // Runs on failure too, so the loading guard in onLoginReady is never left stuck at
                // true.
                _isLoading.value = false
            }
        }
    }

    /**
     * 仅从本地 Room 重新加载会话列表，不触发远程请求。
     */
    fun reloadFromLocal() {
        viewModelScope.launch {
            try {
                Log.d(TAG, "[ReloadLocal] 从本地 Room 重新加载会话列表")
                val messages = repository.loadConversations(forceRemote = false)
                val items = filterAndConvert(messages)
                // 仅在列表内容真正变化时才更新 UI
                if (items != _conversations.value) {
                    _conversations.value = items
                    Log.d(TAG, "[ReloadLocal] ✅ 本地刷新完成，共 ${items.size} 个会话")
                } else {
                    Log.d(TAG, "[ReloadLocal] 数据无变化，跳过 UI 更新")
                }
            } catch (e: Exception) {
                Log.e(TAG, "[ReloadLocal] ❌ 本地刷新失败: ${e.message}", e)
            }
        }
    }

    /**
     * 恢复时静默刷新：先本地刷新，再后台远程同步，并补全占位信息。
     * 若需带动画刷新请用 refresh()（触发 _isRefreshing）。
     */
    fun onResumeRefresh() {
        // 第一步：快速本地刷新
        reloadFromLocal()
        // 第二步：后台静默远程同步（不阻塞 UI）
        syncFromRemoteInBackground()
        // Launched alongside the two loads above, not after them, so it sees the list as it is at
        // this moment. The background sync runs it again once remote data has landed.
        enrichPlaceholderPartnerInfos()
    }

    /**
     * 补全占位会话的真实信息。
     * 检测 partnerNickname 为空或为"用户{id}"格式、或 avatar 为空的会话，并从仓库拉取真实信息。
     * 后台执行，不阻塞 UI。
     */
    fun enrichPlaceholderPartnerInfos() {
        viewModelScope.launch {
            try {
                val currentConvs = _conversations.value
                if (currentConvs.isEmpty()) return@launch

                // 找出需要补全的占位会话
                val needsEnrich = currentConvs.filter { conv ->
                    conv.partnerNickname.isBlank() || conv.partnerNickname == "用户${conv.partnerUserId}"
                        || conv.partnerAvatar.isNullOrBlank()
                }
                if (needsEnrich.isEmpty()) {
                    Log.d(TAG, "[Enrich-VM] 无占位会话，跳过")
                    return@launch
                }

                val ids = needsEnrich.map { it.partnerUserId }
                Log.d(TAG, "[Enrich-VM] 检测到 ${ids.size} 个占位会话，开始拉取真实信息: $ids")

                // Returns details keyed by partner id. Conversations with no entry in the map, or
                // that no longer need data, are kept as they are.
                val enriched = repository.enrichPlaceholderPartners(getCurrentUserId())

                if (enriched.isEmpty()) {
                    Log.d(TAG, "[Enrich-VM] 拉取结果为空，UI 保持不变")
                    return@launch
                }

                // 替换 UI 中的占位信息
                var updated = false
                val newList = _conversations.value.map { conv ->
                    val info = enriched[conv.partnerUserId] ?: return@map conv
                    // Same placeholder test as the filter above: a blank nickname or the "用户{id}"
                    // fallback produced in filterAndConvert.
                    val needNick = conv.partnerNickname.isBlank() || conv.partnerNickname == "用户${conv.partnerUserId}"
                    val needAvatar = conv.partnerAvatar.isNullOrBlank()
                    if (needNick || needAvatar) {
                        updated = true
                        conv.copy(
                            partnerNickname = if (needNick) info.nickname else conv.partnerNickname,
                            partnerAvatar = if (needAvatar) info.avatar else conv.partnerAvatar
                        )
                    } else conv
                }

                if (updated) {
                    _conversations.value = newList
                    val enrichedCount = newList.count { it.partnerAvatar != null }
                    Log.d(TAG, "[Enrich-VM] ✅ 已补全 ${enrichedCount} 个会话并刷新 UI")
                }
            } catch (e: Exception) {
                Log.e(TAG, "[Enrich-VM] ❌ 补全占位信息失败: ${e.message}", e)
            }
        }
    }

    /**
     * 下拉刷新（强制远程请求）
     */
    fun refresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            _error.value = null
            try {
                Log.d(TAG, "[DIAG-3] refresh 开始，forceRemote=true")
                // Replaces the list unconditionally and does not zero the active conversation's
                // unread count, unlike the silent load.
                val messages = repository.loadConversations(forceRemote = true)
                Log.d(TAG, "[DIAG-3] repository 返回 ${messages.size} 条消息")
                val items = filterAndConvert(messages)
                Log.d(TAG, "[DIAG-3] filterAndConvert 后得到 ${items.size} 个 ConversationItem")
                _conversations.value = items
                Log.d(TAG, "[DIAG-3] ✅ refresh 完成，共 ${_conversations.value.size} 个会话")
            } catch (e: Exception) {
                Log.e(TAG, "[DIAG-3] ❌ 刷新会话列表失败", e)
                _error.value = "刷新失败: ${e.message}"
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    // ==================== 会话操作 ====================

    /**
     * 置顶会话
     */
    fun pinConversation(partnerUserId: Long) {
        viewModelScope.launch {
            try {
                repository.pinConversation(partnerUserId)
                Log.d(TAG, "[Pin] 置顶成功: partnerUserId=$partnerUserId")
                // 本地即时更新 UI 状态并重新排序
                val current = _conversations.value.map { item ->
                    if (item.partnerUserId == partnerUserId) {
                        item.copy(isPinned = true, pinnedAt = System.currentTimeMillis())
                    } else item
                }
                // Same ordering as filterAndConvert. The fresh pinnedAt moves this conversation
                // above the existing pins.
                _conversations.value = current.sortedWith(
                    compareByDescending<ConversationItem> { it.isPinned }
                        .thenByDescending { it.pinnedAt ?: 0 }
                        .thenByDescending { it.lastMessage.timestamp }
                )
            } catch (e: Exception) {
                Log.e(TAG, "[Pin] 置顶失败: partnerUserId=$partnerUserId", e)
                _error.value = "置顶失败: ${e.message}"
            }
        }
    }

    /**
     * 取消置顶会话
     */
    fun unpinConversation(partnerUserId: Long) {
        viewModelScope.launch {
            try {
                repository.unpinConversation(partnerUserId)
                Log.d(TAG, "[Pin] 取消置顶成功: partnerUserId=$partnerUserId")
                // 本地即时更新 UI 状态
                val current = _conversations.value.map { item ->
                    if (item.partnerUserId == partnerUserId) {
                        item.copy(isPinned = false, pinnedAt = null)
                    } else item
                }
                // pinnedAt is cleared, so the conversation drops back among the unpinned ones by
                // message time.
                _conversations.value = current.sortedWith(
                    compareByDescending<ConversationItem> { it.isPinned }
                        .thenByDescending { it.pinnedAt ?: 0 }
                        .thenByDescending { it.lastMessage.timestamp }
                )
            } catch (e: Exception) {
                Log.e(TAG, "[Pin] 取消置顶失败: partnerUserId=$partnerUserId", e)
                _error.value = "取消置顶失败: ${e.message}"
            }
        }
    }

    /**
     * 开启免打扰
     */
    fun muteConversation(partnerUserId: Long) {
        viewModelScope.launch {
            try {
                repository.muteConversation(partnerUserId)
                Log.d(TAG, "[Mute] 开启免打扰成功: partnerUserId=$partnerUserId")
                // 本地即时更新 UI 状态
                val current = _conversations.value.map { item ->
                    if (item.partnerUserId == partnerUserId) {
                        item.copy(isMuted = true)
                    } else item
                }
                // Muting does not change any sort key, so the order stays the same. Only isMuted
                // changes.
                _conversations.value = current.sortedWith(
                    compareByDescending<ConversationItem> { it.isPinned }
                        .thenByDescending { it.pinnedAt ?: 0 }
                        .thenByDescending { it.lastMessage.timestamp }
                )
            } catch (e: Exception) {
                Log.e(TAG, "[Mute] 开启免打扰失败: partnerUserId=$partnerUserId", e)
                _error.value = "开启免打扰失败: ${e.message}"
            }
        }
    }

    /**
     * 关闭免打扰
     */
    fun unmuteConversation(partnerUserId: Long) {
        viewModelScope.launch {
            try {
                repository.unmuteConversation(partnerUserId)
                Log.d(TAG, "[Mute] 关闭免打扰成功: partnerUserId=$partnerUserId")
                // 本地即时更新 UI 状态
                val current = _conversations.value.map { item ->
                    if (item.partnerUserId == partnerUserId) {
                        item.copy(isMuted = false)
                    } else item
                }
                _conversations.value = current.sortedWith(
                    compareByDescending<ConversationItem> { it.isPinned }
                        .thenByDescending { it.pinnedAt ?: 0 }
                        .thenByDescending { it.lastMessage.timestamp }
                )
            } catch (e: Exception) {
                Log.e(TAG, "[Mute] 关闭免打扰失败: partnerUserId=$partnerUserId", e)
                _error.value = "关闭免打扰失败: ${e.message}"
            }
        }
    }

    /**
     * 清除会话未读数
     */
    fun clearUnread(partnerUserId: Long) {
        viewModelScope.launch {
            try {
                repository.clearUnread(partnerUserId)
                // 本地即时更新
                _conversations.value = _conversations.value.map { item ->
                    if (item.partnerUserId == partnerUserId) item.copy(unreadCount = 0)
                    else item
                }
                Log.d(TAG, "[Unread] 已清除未读: partnerUserId=$partnerUserId")
            } catch (e: Exception) {
                Log.e(TAG, "[Unread] 清除未读失败", e)
            }
        }
    }

    /**
     * 隐藏会话
     */
    fun hideConversation(partnerUserId: Long) {
        viewModelScope.launch {
            try {
                repository.hideConversation(partnerUserId)
                Log.d(TAG, "[Hide] 隐藏会话成功: partnerUserId=$partnerUserId")
                // 本地即时移除
                _conversations.value = _conversations.value.filter { it.partnerUserId != partnerUserId }
            } catch (e: Exception) {
                Log.e(TAG, "[Hide] 隐藏会话失败: partnerUserId=$partnerUserId", e)
                _error.value = "隐藏会话失败: ${e.message}"
            }
        }
    }

    /**
     * 获取全局未读总数
     */
    fun getTotalUnreadCount(): Int = totalUnreadCount.value

    /**
     * 设置当前活跃会话 ID（传 null 表示无活跃会话）。
     */
    fun setActiveConversation(partnerUserId: Long?) {
        // The id set here is read back by loadConversationsSilently to zero that conversation's
        // unread count.
        WebSocketManager.activeConversationPartnerId = partnerUserId
        Log.d(TAG, "[Unread] 设置活跃会话: partnerUserId=$partnerUserId")
    }

    // ==================== WS 新消息监听 ====================

    /**
     * 监听 WebSocket 消息持久化事件，静默刷新会话列表
     */
    private fun observeIncomingMessages() {
        viewModelScope.launch {
            Log.d(TAG, "[Recall] observeIncomingMessages 启动，开始监听消息变化")
            WebSocketManager.messagesPersisted.collect {
                loadConversationsSilently()
            }
        }
    }

    /**
     * 监听一键已读事件：乐观清零会话列表中的未读数。
     */
    private fun observeOneKeyRead() {
        viewModelScope.launch {
            JDChatSdk.observeOneKeyRead().collect {
                // Every conversation is zeroed immediately, without consulting the repository. A
                // later reload shows whatever counts are stored there.
                _conversations.value = _conversations.value.map { item ->
                    item.copy(unreadCount = 0)
                }
                Log.d(TAG, "[Unread] observeOneKeyRead: 已清零所有会话未读数")
            }
        }
    }

    /**
     * 监听 WebSocket 重连成功事件。
     * 只要 ConversationsViewModel 还活着就能收到重连通知。
     * 重连后调用 loadConversationsSilently()（从本地静默重新加载）。
     */
    private fun observeReconnect() {
        viewModelScope.launch {
            WebSocketManager.wsReconnected.collect {
                Log.d(TAG, "[Reconnect] 收到 WS 重连事件，触发静默重新加载 loadConversations()")
                loadConversationsSilently()
            }
        }
    }

    /**
     * 从远程 API 静默同步会话列表（不触发加载状态）
     */
    private fun syncFromRemoteInBackground() {
        viewModelScope.launch {
            try {
                Log.d(TAG, "[DIAG-4] syncFromRemoteInBackground 开始，forceRemote=true")
                // Does not touch _isLoading or _isRefreshing, and failures are only logged, so the
                // local list and any error shown are left as they are.
                val messages = repository.loadConversations(forceRemote = true)
                Log.d(TAG, "[DIAG-4] repository 返回 ${messages.size} 条消息")
                messages.forEachIndexed { idx, msg ->
                    Log.d(TAG, "[DIAG-4]   [$idx] messageId=${msg.messageId}, from=${msg.fromUserId}, to=${msg.toUserId}, type=${msg.type}, content=${msg.content?.take(50) ?: "?"}, pinned=${msg.isPinned}, unread=${msg.unreadCount}")
                }
                val items = filterAndConvert(messages)
                Log.d(TAG, "[DIAG-4] filterAndConvert 后得到 ${items.size} 个 ConversationItem")
                items.forEachIndexed { idx, item ->
                    Log.d(TAG, "[DIAG-4]   [$idx] partnerId=${item.partnerUserId}, nick=${item.partnerNickname}, preview=${item.lastMessagePreview}, pinned=${item.isPinned}")
                }
                // 仅在数据真正变化时才更新 UI，减少不必要的 StateFlow emit
                if (items != _conversations.value) {
                    _conversations.value = items
                    _error.value = null
                    Log.d(TAG, "[DIAG-4] ✅ 后台同步完成，UI 已更新为 ${items.size} 个会话")
                } else {
                    Log.d(TAG, "[DIAG-4] ✅ 后台同步完成，数据无变化，跳过 UI 更新")
                }
                // 后台同步完成后，如果有占位会话，补全其信息
                enrichPlaceholderPartnerInfos()
            } catch (e: Exception) {
                Log.e(TAG, "[DIAG-4] ❌ 后台静默同步失败（本地数据仍可用）: ${e.message}", e)
                // 后台静默失败不影响展示本地数据，仅记录日志
            }
        }
    }

    /** 静默刷新会话列表（不影响加载状态） */
    private suspend fun loadConversationsSilently() {
        try {
            Log.d(TAG, "[Recall] loadConversationsSilently 开始")
            val messages = repository.loadConversations(forceRemote = false)
            val oldSize = _conversations.value.size
            val converted = filterAndConvert(messages)
            // 强制清零当前正在阅读的活跃会话 unreadCount
            val activeId = WebSocketManager.activeConversationPartnerId
            // The user is reading the active conversation, so its unread count is forced to 0 even
            // if the locally stored count has not caught up yet. Without this, the badge would
            // reappear on every persisted message.
            val items = if (activeId != null) {
                converted.map { item ->
                    if (item.partnerUserId == activeId) item.copy(unreadCount = 0)
                    else item
                }
            } else converted
            if (activeId != null) {
                Log.d(TAG, "[Unread] 静默刷新: 活跃会话 partnerUserId=$activeId 未读数已强制清零")
            }
            // Unlike reloadFromLocal and the background sync, this always emits, even when the
            // list is unchanged.
            _conversations.value = items
            val newSize = items.size
            Log.d(TAG, "[Recall] 静默刷新完成: oldSize=$oldSize, newSize=$newSize, diff=${newSize - oldSize}")
            _conversations.value.forEach { item ->
                Log.d(TAG, "[Recall]   会话: partnerId=${item.partnerUserId}, preview=${item.lastMessagePreview}, messageId=${item.lastMessage.messageId}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[Recall] 静默刷新会话列表失败", e)
        }
    }

    // ==================== 工具方法 ====================

    /**
     * 过滤并转换消息列表为 ConversationItem 列表
     */
    private fun filterAndConvert(messages: List<ChatMessage>): List<ConversationItem> {
        Log.d(TAG, "[Recall] filterAndConvert: 收到 ${messages.size} 条会话消息")
        val currentUserId = getCurrentUserId()

        val items = messages.map { msg ->
            val isFromMe = msg.fromUserId == currentUserId
            val partnerUserId = if (isFromMe) msg.toUserId else msg.fromUserId

            // partnerNickname 和 partnerAvatar 的来源：
            // 1. msg 自带的 fromUserNickname/fromUserAvatar
            // 2. "用户{id}"（昵称兜底）
            Log.d("IM_AVATAR", "[ConvVM.toItem] msgId=${msg.messageId}, from=${msg.fromUserId}, to=${msg.toUserId}, cur=$currentUserId, isFromMe=$isFromMe")
            Log.d("IM_AVATAR", "[ConvVM.toItem] msg自带: nick=${msg.fromUserNickname}, ava=${msg.fromUserAvatar}")
            // A null or blank nickname falls back to "用户{id}", for example "用户42". The enrich step
            // then treats that value as a placeholder to replace.
            val partnerNickname = msg.fromUserNickname?.takeIf { it.isNotBlank() }
                ?: "用户${partnerUserId}"
            // A null avatar is kept as null rather than defaulted, so
            // enrichPlaceholderPartnerInfos can detect it and fill it in.
            val partnerAvatar = msg.fromUserAvatar
            val fromUserEmoji = msg.fromUserEmoji ?: "👤"
            val fromUserAvatarColor = msg.fromUserColor ?: "#B7D9FF"
            Log.d("IM_AVATAR", "[ConvVM.toItem] 结果: partner=$partnerUserId, nick=$partnerNickname, ava=$partnerAvatar")

            // 仅当「我发的最后一条消息」已读时才显示已读标记
            val isLastMessageFromMeRead = if (isFromMe) {
                // Only the exact string "READ" counts. Any other or null status shows no read
                // mark.
                val read = msg.status == "READ"
                Log.d(TAG, "[READ-DIAG] toConversationItem: partner=$partnerUserId, isFromMe=$isFromMe, status=${msg.status}, isLastMessageFromMeRead=$read")
                read
            } else {
                Log.d(TAG, "[READ-DIAG] toConversationItem: partner=$partnerUserId, isFromMe=$isFromMe, status=${msg.status}, isLastMessageFromMeRead=false")
                false
            }

            ConversationItem(
                partnerUserId = partnerUserId,
                partnerNickname = partnerNickname,
                partnerAvatar = partnerAvatar,
                partnerEmoji = fromUserEmoji,
                partnerColor = fromUserAvatarColor,
                lastMessage = msg,
                lastMessagePreview = buildPreview(msg),
                formattedTime = formatConversationTime(msg.timestamp),
                isPinned = msg.isPinned ?: false,
                pinnedAt = msg.pinnedAt,
                unreadCount = msg.unreadCount ?: 0,
                isMuted = msg.isMuted ?: false,
                isLastMessageFromMeRead = isLastMessageFromMeRead
            )
        }
        // 过滤掉 partnerUserId <= 0 的无效记录
        val validItems = items.filter { it.partnerUserId > 0 }
        // 按 partnerUserId 去重（保留首条记录）
        val deduped = validItems.groupBy { it.partnerUserId }.map { (_, list) -> list.first() }
        // 排序：置顶优先 → pinnedAt DESC → lastMessage 时间 DESC
        return deduped.sortedWith(
            compareByDescending<ConversationItem> { it.isPinned }
                .thenByDescending { it.pinnedAt ?: 0 }
                .thenByDescending { it.lastMessage.timestamp }
        )
    }

    /**
     * 构建会话预览文本
     * 文本：直接显示内容；图片/文件等非文本：显示 [xxx] 标签
     */
    private fun buildPreview(msg: ChatMessage): String {
        // A null type, or a name not in MessageType, is treated as TEXT, so the raw content is
        // shown.
        val msgType = try {
            msg.type?.let { MessageType.valueOf(it) } ?: MessageType.TEXT
        } catch (_: IllegalArgumentException) {
            MessageType.TEXT
        }
        return when (msgType) {
            MessageType.TEXT -> msg.content ?: ""
            MessageType.IMAGE -> "[图片]"
            MessageType.VIDEO -> "[视频]"
            MessageType.VOICE -> "[语音]"
            MessageType.FILE -> "[文件]"
            MessageType.LOCATION -> "[位置]"
            MessageType.STICKER -> "[表情]"
            MessageType.SYSTEM -> msg.content ?: ""
            else -> msg.content ?: ""
        }
    }

    /**
     * 格式化会话时间：
     * - 今天 → HH:mm
     * - 本年 → MM-dd
     * - 更早 → yyyy/MM/dd
     */
    private fun formatConversationTime(timestamp: Long): String {
        val now = Calendar.getInstance()
        val msgTime = Calendar.getInstance().apply { timeInMillis = timestamp }

        // Days are compared by year and day-of-year in the default time zone. With today being
        // 2024-06-10, a message at 09:05 today gives "09:05", one from 2024-03-04 gives "03-04",
        // and one from 2023-12-31 gives "2023/12/31".
        return when {
            // 今天 → HH:mm
            now.get(Calendar.YEAR) == msgTime.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == msgTime.get(Calendar.DAY_OF_YEAR) ->
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))

            // 本年 → MM-dd
            now.get(Calendar.YEAR) == msgTime.get(Calendar.YEAR) ->
                SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestamp))

            // 更早 → yyyy/MM/dd
            else -> SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(timestamp))
        }
    }
}
