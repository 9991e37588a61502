/*
 * Backs a chat settings screen for one conversation partner, holding pin, mute, AI-review,
 * stranger-message and loading flags in a single Compose state object that the UI reads.
 * initialize must run first: it stores the partner ID and creates the relationship API client, and
 * the toggles and loaders read both. loadAll reads pin state from the local conversation store,
 * mute and review flags from the relationship API, and the stranger-message flag over a raw HTTP
 * GET, in that order. Each toggle flips the state at once, then persists it, and on failure
 * reverts the flag and sets a toast message.
 */
package xin.banghua.jd_chat.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import xin.banghua.base.common.TokenManager
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.repository.ChatRepository
import xin.banghua.jd_chat.repository.ConversationRepository
import xin.banghua.jd_chat.repository.deleteConversationLocally
import xin.banghua.jd_chat.repository.deleteConversationRemotely
import xin.banghua.jd_relationship.api.RelationshipApiService

/**
 * 聊天设置页 ViewModel。
 * 管理置顶、免打扰、对方消息 AI 审核和陌生人私信等设置。
 */
class ChatSettingsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ChatSettingsVM"
    }

    /**
     * Stays null until the first initialize call, so it also marks whether this ViewModel has been
     * initialized.
     */
    private var relationApi: RelationshipApiService? = null
    /**
     * Zero until initialize sets it; every loader and toggle except clearChatHistory targets this
     * ID.
     */
    private var currentPartnerUserId: Long = 0
    private var loadJob: Job? = null
    private val conversationRepo = ConversationRepository.getInstance(application)

    /**
     * Writes go through copy, so each update replaces the whole snapshot and changes only the
     * named fields.
     */
    var uiState by mutableStateOf(ChatSettingsUiState())
        private set

    /** 当前对话方 ID */
    val partnerUserId: Long
        get() = currentPartnerUserId

    /** 初始化，设置对话方 ID 并拉取初始状态 */
    fun initialize(context: Context, partnerUserId: Long) {
        // The first call creates the API client and loads. A later call with the same partner does
        // nothing, and one with a different partner keeps the client and reloads; the context is
        // only used on the first call.
        if (relationApi == null) {
            relationApi = RelationshipApiService(context)
            currentPartnerUserId = partnerUserId
            loadAll()
        } else if (currentPartnerUserId != partnerUserId) {
            currentPartnerUserId = partnerUserId
            loadAll()
        }
    }

    /** 依次加载所有状态（置顶本地 + 免打扰远程） */
    private fun loadAll() {
        // Asks the previous load to cancel before a new one starts, so that a refresh or partner
        // change does not leave two loads writing into uiState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // isLoading stays true until all three loaders have returned. Each loader catches
                // its own errors, so one failed source leaves its flag unchanged and does not stop
                // the rest.
                uiState = uiState.copy(isLoading = true, errorMessage = null)
                // 置顶状态从本地会话读取
                loadPinStatus()
                // 免打扰从远程 API 读取
                loadMuteStatus()
                loadStrangerMessagesStatus()
                uiState = uiState.copy(isLoading = false)
            } catch (e: Exception) {
                Log.e(TAG, "加载聊天设置失败", e)
                uiState = uiState.copy(isLoading = false, errorMessage = e.message ?: "加载失败")
            }
        }
    }

    /** 从本地会话读取置顶状态 */
    private suspend fun loadPinStatus() {
        try {
            val conv = conversationRepo.getConversationByPartnerId(currentPartnerUserId)
            // A missing conversation counts as not pinned, because null == true is false.
            uiState = uiState.copy(isPinned = conv?.isPinned == true)
            Log.d(TAG, "置顶状态: isPinned=${uiState.isPinned}, partnerUserId=$currentPartnerUserId")
        } catch (e: Exception) {
            Log.e(TAG, "读取置顶状态失败", e)
        }
    }

    /** 从 API 读取免打扰及 AI 审核状态 */
    private suspend fun loadMuteStatus() {
        // Without an API client (initialize not yet run) the mute and review flags keep their
        // current values.
        val api = relationApi ?: return
        try {
            val resp = api.getFriendSettings(currentPartnerUserId)
            // The flags are only replaced when the call succeeds with data. A null field in the
            // response becomes false.
            if (resp.isSuccess && resp.data != null) {
                val data = resp.data!!
                uiState = uiState.copy(
                    isMuted = data.muteNotification ?: false,
                    disableContentModeration = data.disableContentModeration ?: false
                )
                Log.d(
                    TAG,
                    "免打扰状态: isMuted=${uiState.isMuted}, disableContentModeration=${uiState.disableContentModeration}, partnerUserId=$currentPartnerUserId"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "读取免打扰状态失败", e)
        }
    }

    /** 切换置顶状态（本地） */
    fun togglePin() {
        // Optimistic update: the switch moves before the repository call, and the catch below sets
        // it back to the opposite of newVal.
        val newVal = !uiState.isPinned
        uiState = uiState.copy(isPinned = newVal)
        viewModelScope.launch {
            try {
                if (newVal) {
                    conversationRepo.pinConversation(currentPartnerUserId)
                } else {
                    conversationRepo.unpinConversation(currentPartnerUserId)
                }
                uiState = uiState.copy(toastMessage = if (newVal) "已置顶会话" else "已取消置顶")
                Log.d(TAG, "置顶操作成功: isPinned=$newVal")
            } catch (e: Exception) {
                // 回滚
                uiState = uiState.copy(isPinned = !newVal, toastMessage = "操作失败: ${e.message}")
                Log.e(TAG, "置顶操作失败", e)
            }
        }
    }

    /** 切换免打扰状态（本地会话 + 远程 API） */
    fun toggleMute() {
        val newVal = !uiState.isMuted
        uiState = uiState.copy(isMuted = newVal)
        viewModelScope.launch {
            // The local conversation is changed first and then the server. If the server rejects
            // the change or throws, the local mute is reversed so both sides keep the old value.
            val api = relationApi ?: return@launch
            try {
                // 1. 更新本地会话的免打扰状态
                if (newVal) {
                    conversationRepo.muteConversation(currentPartnerUserId)
                } else {
                    conversationRepo.unmuteConversation(currentPartnerUserId)
                }
                // 2. 同步到远程 API
                val resp = api.updateFriendSettings(
                    currentPartnerUserId,
                    muteNotification = newVal
                )
                if (resp.isSuccess) {
                    uiState = uiState.copy(toastMessage = if (newVal) "已开启消息免打扰" else "已关闭消息免打扰")
                } else {
                    // 回滚
                    if (newVal) conversationRepo.unmuteConversation(currentPartnerUserId) else conversationRepo.muteConversation(currentPartnerUserId)
                    uiState = uiState.copy(isMuted = !newVal, toastMessage = resp.message ?: "设置失败")
                }
            } catch (e: Exception) {
                // The local reversal runs inside runCatching, so a failure there still lets the
                // switch revert and the error toast appear.
                runCatching { if (newVal) conversationRepo.unmuteConversation(currentPartnerUserId) else conversationRepo.muteConversation(currentPartnerUserId) }
                uiState = uiState.copy(isMuted = !newVal, toastMessage = "设置失败: ${e.message}")
                Log.e(TAG, "免打扰操作失败", e)
            }
        }
    }

    /** 切换关闭对方消息的 AI 审核（异步 API 调用） */
    fun toggleDisableContentModeration() {
        // Only the server stores this flag. A non-success response or an exception restores the
        // previous value and reports the server message or the exception text.
        val newVal = !uiState.disableContentModeration
        uiState = uiState.copy(disableContentModeration = newVal)
        viewModelScope.launch {
            val api = relationApi ?: return@launch
            try {
                val resp = api.updateFriendSettings(
                    currentPartnerUserId,
                    disableContentModeration = newVal
                )
                if (resp.isSuccess) {
                    uiState = uiState.copy(
                        toastMessage = if (newVal) "已关闭对方消息的 AI 审核" else "已恢复对方消息的 AI 审核"
                    )
                } else {
                    uiState = uiState.copy(
                        disableContentModeration = !newVal,
                        toastMessage = resp.message ?: "设置失败"
                    )
                }
            } catch (e: Exception) {
                // 回滚乐观更新
                uiState = uiState.copy(disableContentModeration = !newVal, toastMessage = "设置失败: ${e.message}")
                Log.e(TAG, "关闭对方消息审核操作失败", e)
            }
        }
    }

    /** 加载陌生人私信开关状态 */
    private suspend fun loadStrangerMessagesStatus() {
        try {
            val context = getApplication<Application>()
            val tm = TokenManager.getInstance(context)
            val session = tm.getSession()
            val token = session.accessToken ?: return
            // Any trailing slash is trimmed from the shared base path so the joined URL has a
            // single slash before api. The query sends the current session's user ID, not the chat
            // partner.
            val url = URL("${org.openapitools.client.infrastructure.ApiClient.defaultBasePath.trimEnd('/')}/api/user/stranger-messages-status?userId=${session.userId}")
            // openConnection does not connect yet. The GET (the default method) happens when
            // inputStream is read below, with 5000 ms connect and read timeouts.
            val conn = withContext(Dispatchers.IO) {
                (url.openConnection() as HttpURLConnection).apply {
                    setRequestProperty("Authorization", "Bearer $token")
                    connectTimeout = 5000
                    readTimeout = 5000
                }
            }
            val body = withContext(Dispatchers.IO) {
                // disconnect runs in finally, so the connection is released whether the read
                // succeeds or throws, for example on an error status.
                try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }
            }
            // The flag is true only when the body contains that exact key and value with no
            // spaces. Any other body, including one with false, sets it to false.
            val allow = body.contains("\"allowStrangerMessages\":true")
            uiState = uiState.copy(allowStrangerMessages = allow)
            Log.d(TAG, "陌生人私信状态: allow=$allow")
        } catch (e: Exception) {
            // If there is no token, the method returns early without changing the flag; here,
            // after a failed request, it also keeps its current value.
            Log.w(TAG, "读取陌生人私信状态失败，默认允许: ${e.message}")
        }
    }

    /** 切换陌生人私信开关 */
    fun toggleStrangerMessages() {
        val newVal = !uiState.allowStrangerMessages
        uiState = uiState.copy(allowStrangerMessages = newVal)
        viewModelScope.launch {
            try {
                val context = getApplication<Application>()
                val tm = TokenManager.getInstance(context)
                val session = tm.getSession()
                val token = session.accessToken ?: return@launch
                // The PUT sends a body such as {"allowStrangerMessages":false}, built from newVal.
                val url = URL("${org.openapitools.client.infrastructure.ApiClient.defaultBasePath.trimEnd('/')}/api/user/settings/stranger-messages")
                withContext(Dispatchers.IO) {
                    val conn = (url.openConnection() as HttpURLConnection).apply {
                        requestMethod = "PUT"
                        setRequestProperty("Authorization", "Bearer $token")
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        connectTimeout = 5000
                        readTimeout = 5000
                    }
                    try {
                        conn.outputStream.use { it.write("{\"allowStrangerMessages\":$newVal}".toByteArray(Charsets.UTF_8)) }
                        // Reading responseCode makes the PUT complete before the success toast is set.
                        // A timeout, I/O error or error status here goes to the catch and reverts the switch.
                        val code = conn.responseCode
                        (if (code in 200..299) conn.inputStream else conn.errorStream)?.use { it.readBytes() }
                        // A non-2xx status becomes an IOException, so the catch below reverts the
                        // switch and shows "HTTP " followed by the status code in the toast.
                        if (code !in 200..299) throw java.io.IOException("HTTP $code")
                    } finally {
                        conn.disconnect()
                    }
                }
                uiState = uiState.copy(toastMessage = if (newVal) "已开启陌生人私信" else "已关闭陌生人私信")
                Log.d(TAG, "陌生人私信设置: allow=$newVal")
            } catch (e: Exception) {
                uiState = uiState.copy(allowStrangerMessages = !newVal, toastMessage = "设置失败: ${e.message}")
                Log.e(TAG, "设置陌生人私信失败", e)
            }
        }
    }

    /** 清空轻提示 */
    fun clearToast() {
        // The UI calls this after showing a toast, so the same message is not shown again on the
        // next recomposition.
        uiState = uiState.copy(toastMessage = null)
    }

    /** 刷新 */
    fun refresh() {
        // Runs the same full reload as initialize, cancelling any load still running.
        loadAll()
    }

    /** 清空与特定用户的聊天记录（远程删除 + 本地删除 + 清除内存消息池） */
    fun clearChatHistory(context: Context, partnerUserId: Long, onComplete: (Boolean) -> Unit) {
        // Acts on the partnerUserId argument, not the stored partner. onComplete reports false
        // when there is no session user ID or when an uncaught step fails, and true otherwise.
        viewModelScope.launch {
            try {
                Log.i(TAG, "[ClearHistory] 开始清空聊天记录: partnerUserId=$partnerUserId")
                val application = getApplication<Application>()
                val chatRepo = ChatRepository.getInstance(application)
                val session = TokenManager.getInstance(application).getSession()
                val myUserId = session.userId ?: run {
                    onComplete(false)
                    return@launch
                }

                // 1. 远程删除（服务器端清除消息）
                try {
                    // A server-side failure is only logged, so the history is still removed on
                    // this device even when the server copy remains.
                    chatRepo.deleteConversationRemotely(partnerUserId)
                } catch (e: Exception) {
                    Log.w(TAG, "[ClearHistory] 远程删除失败（继续本地清理）: ${e.message}", e)
                }

                // 2. 本地删除
                chatRepo.deleteConversationLocally(myUserId, partnerUserId)

                // 3. 清除内存消息池
                try {
                    // Clears the in-memory message pool for this pair. A failure here is logged
                    // and still counts as success, since the stored records are already gone.
                    WebSocketManager.clearConversationMessages(myUserId, partnerUserId)
                } catch (e: Exception) {
                    Log.w(TAG, "[ClearHistory] 清除内存消息池失败: ${e.message}", e)
                }

                uiState = uiState.copy(toastMessage = "聊天记录已清空")
                Log.i(TAG, "[ClearHistory] 清空完成: partnerUserId=$partnerUserId")
                onComplete(true)
            } catch (e: Exception) {
                Log.e(TAG, "[ClearHistory] 清空失败: ${e.message}", e)
                uiState = uiState.copy(toastMessage = "清空失败: ${e.message}")
                onComplete(false)
            }
        }
    }
}
