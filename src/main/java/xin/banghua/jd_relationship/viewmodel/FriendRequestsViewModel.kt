/*
 * Holds Compose-observable state for a friend-request screen: two paged lists (received and sent)
 * and a detail dialog that pages through the conversation of one selected request. initialize must
 * run first, because every network call goes through requireApi, which throws until the service
 * exists. Each list and the conversation has its own Job: a refresh cancels the running job and
 * restarts at page zero, while a plain call is dropped if a load is already in flight. Accept,
 * reject and reply change the state before the server answers, undo that change on failure, and
 * write the shared error field.
 */
package xin.banghua.jd_relationship.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import xin.banghua.jd_relationship.api.RelationshipApiService
import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.model.FriendRequestMessage

class FriendRequestsViewModel : ViewModel() {
    
    /**
     * Null until initialize runs; it is created only once, so later initialize calls are ignored.
     */
    private var api: RelationshipApiService? = null
    
    // 收到的请求
    var receivedRequests by mutableStateOf<List<FriendRequestItem>>(emptyList())
        private set
    
    // 我发出的请求
    var sentRequests by mutableStateOf<List<FriendRequestItem>>(emptyList())
        private set
    
    // 加载状态
    var isLoading by mutableStateOf(false)
        private set
    
    /**
     * Kept apart from isLoading so list paging and accept/reject can be shown separately;
     * sendReply does not set it.
     */
    var isActionLoading by mutableStateOf(false)
        private set
    
    // 错误信息
    var error by mutableStateOf<String?>(null)
        private set
    
    // 分页状态
    var receivedPage by mutableStateOf(0)
        private set
    
    var sentPage by mutableStateOf(0)
        private set
    
    /**
     * Cleared only when a page comes back empty, so reaching the end of the list takes one extra
     * request.
     */
    var hasMoreReceived by mutableStateOf(true)
        private set
    
    var hasMoreSent by mutableStateOf(true)
        private set
    
    // 当前选中的标签
    var showReceived by mutableStateOf(true)
        private set
    
    // 详情弹窗状态
    var selectedRequest by mutableStateOf<FriendRequestItem?>(null)
        private set
    
    var conversationMessages by mutableStateOf<List<FriendRequestMessage>>(emptyList())
        private set
    
    var isMessagesLoading by mutableStateOf(false)
        private set
    
    var hasMoreMessages by mutableStateOf(true)
        private set
    
    /**
     * Plain field rather than observable state, since only loadMessages reads it.
     */
    private var messagesPage = 0
    
    /**
     * Kept so a refresh can cancel the load in flight and so each list can check whether the other
     * is still loading.
     */
    private var receivedJob: Job? = null
    
    private var sentJob: Job? = null
    
    private var messagesJob: Job? = null
    
    fun initialize(context: Context) {
        if (api == null) {
            api = RelationshipApiService(context)
            loadReceivedRequests(refresh = true)
        }
    }
    
    private fun requireApi(): RelationshipApiService =
        api ?: throw IllegalStateException("FriendRequestsViewModel must be initialized with context first")
    
    /**
     * 加载收到的请求
     */
    fun loadReceivedRequests(refresh: Boolean = false) {
        // A refresh replaces any running load; a plain call made while a load runs returns at
        // once, so two quick loadMore calls fetch only one page.
        if (refresh) receivedJob?.cancel() else if (receivedJob?.isActive == true) return
        receivedJob = viewModelScope.launch {
            if (refresh) {
                receivedPage = 0
                hasMoreReceived = true
            }
            
            // Each list tracks its own load, so loading one list does not block the other.
            if (!hasMoreReceived) return@launch
            
            isLoading = true
            error = null
            
            val response = requireApi().getReceivedRequests(receivedPage, 20)
            // Throws if a refresh cancelled this job while the request was pending, so a page from
            // an outdated load is never merged in.
            ensureActive()
            if (response.isSuccess && response.data != null) {
                val newRequests = response.data!!
                if (newRequests.isEmpty()) {
                    // An empty first page on refresh must also drop the items shown before.
                    if (refresh) receivedRequests = emptyList()
                    hasMoreReceived = false
                } else {
                    // Example: page 0 returns 20 items and receivedPage becomes 1; the next
                    // loadMore asks for page 1 and appends its items.
                    receivedRequests = if (refresh) newRequests else receivedRequests + newRequests
                    receivedPage++
                }
            } else {
                // The page index is left unchanged, so the next loadMore retries the same page.
                error = response.message ?: "加载失败"
            }
            
            // isLoading is shared by both lists, so it stays true while the sent list is still
            // loading.
            isLoading = sentJob?.isActive == true
        }
    }
    
    /**
     * 加载我发出的请求
     */
    fun loadSentRequests(refresh: Boolean = false) {
        if (refresh) sentJob?.cancel() else if (sentJob?.isActive == true) return
        sentJob = viewModelScope.launch {
            if (refresh) {
                sentPage = 0
                hasMoreSent = true
            }
            
            if (!hasMoreSent) return@launch
            
            isLoading = true
            error = null
            
            val response = requireApi().getSentRequests(sentPage, 20)
            ensureActive()
            if (response.isSuccess && response.data != null) {
                val newRequests = response.data!!
                if (newRequests.isEmpty()) {
                    if (refresh) sentRequests = emptyList()
                    hasMoreSent = false
                } else {
                    sentRequests = if (refresh) newRequests else sentRequests + newRequests
                    sentPage++
                }
            } else {
                error = response.message ?: "加载失败"
            }
            
            // Mirror of the received list: the flag clears only if the received job is no longer
            // running.
            isLoading = receivedJob?.isActive == true
        }
    }
    
    /**
     * 切换标签
     */
    fun switchTab(showReceivedTab: Boolean) {
        showReceived = showReceivedTab
        // A tab is loaded only when its list is empty; returning to a filled tab keeps its items
        // and page position.
        if (showReceivedTab && receivedRequests.isEmpty()) {
            loadReceivedRequests(refresh = true)
        } else if (!showReceivedTab && sentRequests.isEmpty()) {
            loadSentRequests(refresh = true)
        }
    }
    
    /**
     * 刷新当前列表
     */
    fun refreshCurrentList() {
        if (showReceived) {
            loadReceivedRequests(refresh = true)
        } else {
            loadSentRequests(refresh = true)
        }
    }
    
    /**
     * 加载更多
     */
    fun loadMore() {
        if (showReceived) {
            loadReceivedRequests()
        } else {
            loadSentRequests()
        }
    }
    
    /**
     * 接受请求
     */
    fun acceptRequest(requestId: Long) {
        viewModelScope.launch {
            isActionLoading = true
            
            // The old status is saved before the change so a failure can restore it; "PENDING" is
            // the fallback when the id is not in the list.
            val originalStatus = receivedRequests.find { it.id == requestId }?.status
            receivedRequests = receivedRequests.map { 
                if (it.id == requestId) it.copy(status = "ACCEPTED") else it 
            }
            
            // The undo step maps whatever receivedRequests holds when the response arrives, so a
            // refresh made in the meantime is not overwritten.
            val response = requireApi().acceptRequest(requestId)
            if (!response.isSuccess) {
                receivedRequests = receivedRequests.map { 
                    if (it.id == requestId) it.copy(status = originalStatus ?: "PENDING") else it 
                }
                error = response.message ?: "接受失败"
            }
            
            isActionLoading = false
        }
    }
    
    /**
     * 拒绝请求
     */
    fun rejectRequest(requestId: Long) {
        viewModelScope.launch {
            isActionLoading = true
            
            // Same save, change and undo order as acceptRequest, using "REJECTED" as the new
            // status.
            val originalStatus = receivedRequests.find { it.id == requestId }?.status
            receivedRequests = receivedRequests.map { 
                if (it.id == requestId) it.copy(status = "REJECTED") else it 
            }
            
            val response = requireApi().rejectRequest(requestId)
            if (!response.isSuccess) {
                receivedRequests = receivedRequests.map { 
                    if (it.id == requestId) it.copy(status = originalStatus ?: "PENDING") else it 
                }
                error = response.message ?: "拒绝失败"
            }
            
            isActionLoading = false
        }
    }
    
    fun clearError() {
        error = null
    }
    
    // ==================== 详情对话功能 ====================
    
    /**
     * 选择请求查看详情
     */
    fun selectRequest(request: FriendRequestItem) {
        selectedRequest = request
        // Cancelled before clearing so that messages of the previously selected request cannot
        // arrive after the reset.
        messagesJob?.cancel()
        conversationMessages = emptyList()
        messagesPage = 0
        hasMoreMessages = true
        loadMessages(request.id)
    }
    
    /**
     * 关闭详情弹窗
     */
    fun clearSelectedRequest() {
        selectedRequest = null
        messagesJob?.cancel()
        // Reset here because the cancelled job may never reach its own isMessagesLoading = false.
        isMessagesLoading = false
        conversationMessages = emptyList()
        messagesPage = 0
        hasMoreMessages = true
    }
    
    /**
     * 加载对话消息（更早的消息插入到列表前面）
     */
    fun loadMessages(requestId: Long, refresh: Boolean = false) {
        // Same guard as the list loaders: refresh restarts, and a duplicate plain call is ignored.
        if (refresh) messagesJob?.cancel() else if (messagesJob?.isActive == true) return
        messagesJob = viewModelScope.launch {
            if (refresh) {
                messagesPage = 0
                hasMoreMessages = true
            }
            
            if (!hasMoreMessages) return@launch
            
            isMessagesLoading = true
            
            val response = requireApi().getRequestMessages(requestId, messagesPage, 20)
            ensureActive()
            if (response.isSuccess && response.data != null) {
                val messages = response.data!!
                // A page shorter than 20 is taken as the last one, which saves the extra empty
                // request the lists make.
                if (messages.isEmpty() || messages.size < 20) {
                    hasMoreMessages = false
                }
                // Later pages hold older messages, so they go in front. Example: page 0 gives the
                // newest 20, and page 1's 20 older messages are placed before them.
                conversationMessages = if (refresh) messages else messages + conversationMessages
                messagesPage++
            }
            
            isMessagesLoading = false
        }
    }
    
    /**
     * 发送回复
     */
    fun sendReply(requestId: Long, content: String) {
        viewModelScope.launch {
            // Blank input is dropped before any placeholder is added.
            if (content.isBlank()) return@launch
            
            // Shown right away so the reply appears before the server answers; it is later found
            // by reference (===), so an equal-looking message from the server is never mistaken
            // for it.
            val tempMessage = FriendRequestMessage(
                id = 0,
                requestId = requestId,
                senderId = -1,
                content = content,
                createdAt = null
            )
            conversationMessages = conversationMessages + tempMessage
            
            val response = requireApi().replyToRequest(requestId, content)
            if (response.isSuccess && response.data != null) {
                val sentMessage = response.data!!
                conversationMessages = conversationMessages.map { 
                    if (it === tempMessage) sentMessage else it 
                }
                // The flag is set in both lists because the id may belong to a received or a sent
                // request.
                updateHasReplies(requestId, true)
            } else {
                conversationMessages = conversationMessages.filter { it !== tempMessage }
                error = response.message ?: "发送失败"
            }
        }
    }
    
    /**
     * Replaces the matching item with a copy in each list; lists without that id stay the same.
     */
    private fun updateHasReplies(requestId: Long, value: Boolean) {
        receivedRequests = receivedRequests.map { 
            if (it.id == requestId) it.copy(hasReplies = value) else it 
        }
        sentRequests = sentRequests.map { 
            if (it.id == requestId) it.copy(hasReplies = value) else it 
        }
    }
}
