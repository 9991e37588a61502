package xin.banghua.jd_chat.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.repository.SearchChatRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 本地聊天记录搜索：关键词 + 消息类型筛选，分页加载。
 * selectedType 为空串表示不限类型。
 */
class SearchChatViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = SearchChatRepository.getInstance(application)
    private val tokenManager = TokenManager.getInstance(application)

    private val _keyword = MutableStateFlow("")
    val keyword: StateFlow<String> = _keyword.asStateFlow()

    private val _selectedType = MutableStateFlow("")
    val selectedType: StateFlow<String> = _selectedType.asStateFlow()

    private val _typeOptions = MutableStateFlow(listOf(TypeFilterOption("", "全部")))
    val typeOptions: StateFlow<List<TypeFilterOption>> = _typeOptions.asStateFlow()

    private val _results = MutableStateFlow<List<SearchResultItem>>(emptyList())
    val results: StateFlow<List<SearchResultItem>> = _results.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _hasMore = MutableStateFlow(false)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            try {
                _typeOptions.value = listOf(TypeFilterOption("", "全部")) +
                    repository.getAvailableMessageTypes().sorted().map { TypeFilterOption(it, typeLabel(it)) }
            } catch (e: Exception) {
                Log.w(TAG, "加载消息类型失败: ${e.message}")
            }
        }
    }

    fun onKeywordChange(keyword: String) {
        _keyword.value = keyword
    }

    fun onTypeSelected(type: String) {
        _selectedType.value = type
        search()
    }

    /** 从第一页重新搜索；关键词和类型都为空时清空结果 */
    fun search() {
        if (_keyword.value.isBlank() && _selectedType.value.isEmpty()) {
            searchJob?.cancel()
            _isLoading.value = false
            _error.value = null
            _results.value = emptyList()
            _hasMore.value = false
            return
        }
        load(offset = 0)
    }

    fun loadMore() {
        if (_isLoading.value || !_hasMore.value) return
        load(offset = _results.value.size)
    }

    private fun load(offset: Int) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val myId = tokenManager.getUserId()
                val (messages, hasMore) = repository.search(
                    keyword = _keyword.value,
                    typeFilter = _selectedType.value.ifEmpty { null },
                    offset = offset
                )
                val items = messages.map { it.toResultItem(myId) }
                _results.value = if (offset == 0) items else _results.value + items
                _hasMore.value = hasMore
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "搜索失败", e)
                _error.value = e.message ?: "搜索失败"
            } finally {
                if (isActive) _isLoading.value = false
            }
        }
    }

    private fun ChatMessage.toResultItem(myId: Long): SearchResultItem {
        val type = type ?: "TEXT"
        return SearchResultItem(
            message = this,
            partnerUserId = if (fromUserId == myId) toUserId else fromUserId,
            messagePreview = if (type == "TEXT" || type == "SYSTEM") content ?: "" else "[${typeLabel(type)}]",
            typeLabel = typeLabel(type),
            formattedTime = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(timestamp))
        )
    }

    private fun typeLabel(type: String): String = when (type) {
        "TEXT" -> "文字"
        "IMAGE" -> "图片"
        "VIDEO" -> "视频"
        "VOICE" -> "语音"
        "FILE" -> "文件"
        "LOCATION" -> "位置"
        "STICKER" -> "表情"
        "LINK" -> "链接"
        "SYSTEM" -> "系统"
        else -> type
    }

    companion object {
        private const val TAG = "SearchChatVM"
    }
}
