package xin.banghua.jd_chat.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import xin.banghua.jd_chat.api.SystemNotificationApiService
import xin.banghua.jd_chat.local.ChatDatabase
import xin.banghua.jd_chat.model.SystemNotificationItem
import xin.banghua.jd_chat.model.SystemUnreadCounts
import xin.banghua.jd_chat.network.WebSocketManager

/**
 * 系统通知 ViewModel
 * 管理通知列表、分页加载、未读计数和 WebSocket 实时更新
 */
class SystemNotificationViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "SystemNotifVM"
        private const val PAGE_SIZE = 10
    }

    private val apiService = SystemNotificationApiService.getInstance(application)
    private val dao = ChatDatabase.getInstance(application).systemNotificationDao()

    // 通知列表
    private val _notifications = MutableStateFlow<List<SystemNotificationItem>>(emptyList())
    val notifications: StateFlow<List<SystemNotificationItem>> = _notifications.asStateFlow()

    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // 未读计数（默认零值，由 Room Flow 自动刷新）
    private val _unreadCounts = MutableStateFlow(SystemUnreadCounts())
    val unreadCounts: StateFlow<SystemUnreadCounts> = _unreadCounts.asStateFlow()

    // 当前选中的类型过滤
    private val _currentType = MutableStateFlow<String?>(null)
    val currentType: StateFlow<String?> = _currentType.asStateFlow()

    private var currentPage = 0

    init {
        // Room 本地数据库变化时，自动刷新未读计数
        viewModelScope.launch {
            // Every emission triggers a fresh unread count query rather than counting the emitted
            // list.
            dao.observeAll().collect {
                Log.d(TAG, "Room DB 变化: count=${it.size}")
                refreshUnreadFromDb()
            }
        }
        // 首次加载未读计数
        refreshUnreadFromDb()
        // 订阅 WebSocket 实时更新
        observeWebSocket()
    }

    /**
     * 从本地数据库查询未读计数
     */
    private fun refreshUnreadFromDb() {
        viewModelScope.launch {
            try {
                val total = withContext(Dispatchers.IO) {
                    dao.getUnreadCount()
                }
                // Only total is set; the other fields keep their defaults.
                _unreadCounts.value = SystemUnreadCounts(total = total.toLong())
                Log.d(TAG, "未读计数刷新: total=$total")
            } catch (e: Exception) {
                Log.e(TAG, "Room 未读计数失败", e)
            }
        }
    }

    /**
     * 监听 WebSocket 系统通知推送
     */
    private fun observeWebSocket() {
        viewModelScope.launch {
            // Only logs; unread counts follow from the Room flow, not from this event.
            WebSocketManager.systemNotificationReceived.collect {
                Log.d(TAG, "WebSocket 推送到达，Room Flow 已自动刷新")
            }
        }
    }

    /**
     * 加载通知列表（首次加载或切换类型）
     */
    fun loadNotifications(type: String? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            _currentType.value = type
            // Reset before the request so a type switch starts paging from page 0 again.
            currentPage = 0

            try {
                val response = apiService.getSystemNotifications(type, page = 0, size = PAGE_SIZE)
                if (response.isSuccess && response.data != null) {
                    _notifications.value = response.data!!.content
                    _hasMore.value = response.data!!.hasMore
                    // Page 0 is now loaded, so the next loadMore asks for page 1; after two
                    // successful loadMore calls currentPage is 3.
                    currentPage = 1
                } else {
                    // On failure the previous list stays in place and only the error is set.
                    _error.value = response.message ?: "加载失败"
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载通知失败", e)
                _error.value = e.message ?: "加载异常"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * 加载更多（分页）
     */
    fun loadMore() {
        // Skips the request while a page fetch is still running or after the server reported no
        // further pages, so pages are not requested twice or past the end.
        if (_isLoadingMore.value || !_hasMore.value) return

        viewModelScope.launch {
            _isLoadingMore.value = true
            try {
                val response = apiService.getSystemNotifications(_currentType.value, page = currentPage, size = PAGE_SIZE)
                if (response.isSuccess && response.data != null) {
                    // New items are appended after the ones already shown, keeping server page
                    // order.
                    _notifications.value = _notifications.value + response.data!!.content
                    _hasMore.value = response.data!!.hasMore
                    // Advanced only on success, so a failed or unsuccessful page is requested
                    // again with the same number next time.
                    currentPage++
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载更多失败", e)
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    /**
     * 加载未读计数（从本地 Room 数据库）
     */
    fun loadUnreadCounts() {
        refreshUnreadFromDb()
    }

    /**
     * 标记单条通知已读
     */
    fun markAsRead(notificationId: String) {
        viewModelScope.launch {
            try {
                // A non-numeric id ends here with no server call and no local change.
                val id = notificationId.toLongOrNull() ?: return@launch
                apiService.markAsRead(id)
                // 同步本地数据库
                withContext(Dispatchers.IO) {
                    dao.markAsRead(id)
                }
                // 更新本地列表
                _notifications.value = _notifications.value.map {
                    // The list is matched by the original string id, while the server and DAO take
                    // the parsed Long.
                    if (it.id == notificationId) it.copy(isRead = true) else it
                }
            } catch (e: Exception) {
                Log.e(TAG, "标记已读失败", e)
            }
        }
    }

    /**
     * 全部标记已读
     */
    fun markAllAsRead(type: String? = null) {
        viewModelScope.launch {
            try {
                apiService.markAllAsRead(type)
                // 同步本地数据库
                withContext(Dispatchers.IO) {
                    dao.markAllAsRead()
                }
                _notifications.value = _notifications.value.map { it.copy(isRead = true) }
            } catch (e: Exception) {
                Log.e(TAG, "全部已读失败", e)
            }
        }
    }

    /**
     * 切换筛选类型
     */
    fun filterByType(type: String?) {
        loadNotifications(type)
    }
}
