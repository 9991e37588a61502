/*
 * Backs a friend-settings screen with one Compose-observable state object that first holds the
 * profile supplied by the caller and is then refined by server responses. initialize builds the
 * API service once and calls loadAll on the first call or when friendId changes. loadAll shows the
 * supplied profile at once, then runs detail, settings and block-status requests one after another
 * in a single coroutine. The user actions each launch their own request and report the outcome
 * through toastMessage, which clearToast resets. Every request reads api and currentFriendId, so
 * before initialize runs the actions return without doing anything.
 */
package xin.banghua.jd_relationship.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import xin.banghua.jd_relationship.api.RelationshipApiService

/**
 * 好友设置页面 ViewModel
 * 从 RelationshipApiService 获取好友信息和设置
 */
class FriendSettingsViewModel : ViewModel() {

    // UI 状态
    var uiState by mutableStateOf(FriendSettingsUiState())
        /**
         * Only this class replaces uiState. Each change is a new copy, and Compose treats that as
         * a state change.
         */
        private set

    // 当前好友 ID
    private var currentFriendId: Long = 0

    // API 服务
    private var api: RelationshipApiService? = null

    // 初始化时传入的备用好友信息
    private var fallbackNickname: String = ""
    private var fallbackAvatar: String? = null
    /**
     * These defaults match initialize's default arguments. They stay on screen until the server
     * returns a profile.
     */
    private var fallbackAvatarEmoji: String = "👤"
    private var fallbackAvatarColor: Color = Color(0xFFB7D9FF)

    // 当前的数据加载任务
    private var loadJob: Job? = null

    /**
     * 初始化 ViewModel
     */
    fun initialize(
        context: Context,
        friendId: Long,
        partnerNickname: String = "",
        partnerAvatar: String? = null,
        partnerAvatarEmoji: String = "👤",
        partnerAvatarColor: Color = Color(0xFFB7D9FF)
    ) {
        // 首次初始化
        if (api == null) {
            // The service is created only on the first call, and later calls reuse it even if they
            // pass a different context. A non-null api is what marks the ViewModel as initialized.
            api = RelationshipApiService(context)
            currentFriendId = friendId
            fallbackNickname = partnerNickname
            fallbackAvatar = partnerAvatar
            fallbackAvatarEmoji = partnerAvatarEmoji
            fallbackAvatarColor = partnerAvatarColor

            // Returning here skips the friendId comparison below, because currentFriendId was just
            // set.
            loadAll()
            return
        }

        // 如果 friendId 发生变化，重新加载数据
        if (currentFriendId != friendId) {
            currentFriendId = friendId
            fallbackNickname = partnerNickname
            fallbackAvatar = partnerAvatar
            fallbackAvatarEmoji = partnerAvatarEmoji
            fallbackAvatarColor = partnerAvatarColor

            loadAll()
        }
    }

    /**
     * 加载全部数据
     */
    private fun loadAll() {
        // An empty fallback nickname is shown as the placeholder, and friendDuration stays empty
        // until the detail arrives.
        val nickname = fallbackNickname.ifEmpty { "用户" }
        // The fallback profile is published synchronously with isLoading false, so the screen
        // renders before any network reply. The remark, toggles and isBlocked keep their earlier
        // values until they are reloaded.
        uiState = uiState.copy(
            friendInfo = FriendSettingsUiState.FriendInfo(
                friendId = currentFriendId,
                nickname = nickname,
                avatarEmoji = fallbackAvatarEmoji,
                avatarColor = fallbackAvatarColor,
                friendDuration = "",
                avatar = fallbackAvatar
            ),
            isLoading = false,
            errorMessage = null
        )

        // 依次加载数据
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Each step has its own try block, so a failed detail request does not prevent the
            // settings request. The settings request starts only after the detail step has
            // finished.
            try {
                loadFriendDetail()
            } catch (_: Exception) {
                // 保持使用备用数据
            }
            try {
                loadFriendSettings()
            } catch (_: Exception) {
                // 设置加载失败不影响页面
            }
        }
    }

    /**
     * 从服务端加载好友关系详情
     */
    private suspend fun loadFriendDetail() {
        // Before initialize, api is null and this returns without a request.
        val service = api ?: return
        val response = service.getRelationDetail(currentFriendId)

        if (response.isSuccess && response.data != null) {
            val detail = response.data!!
            // Each toUser field falls back to the current value one by one, so a partial profile
            // overrides only the fields it carries.
            val currentFriendInfo = uiState.friendInfo ?: return

            // 更新好友信息
            val updatedFriendInfo = currentFriendInfo.copy(
                nickname = detail.toUser?.nickname ?: currentFriendInfo.nickname,
                avatarEmoji = detail.toUser?.avatarEmoji ?: currentFriendInfo.avatarEmoji,
                avatarColor = detail.toUser?.avatarColor ?: currentFriendInfo.avatarColor,
                friendDuration = calculateFriendDuration(detail.createdAt),
                avatar = detail.toUser?.avatarUrl ?: currentFriendInfo.avatar
            )

            // A null remark becomes an empty string.
            uiState = uiState.copy(
                friendInfo = updatedFriendInfo,
                remark = detail.remark ?: ""
            )
        } else {
            // loadAll catches this and ignores it, so the fallback profile stays on screen.
            throw Exception(response.message ?: "获取好友信息失败")
        }
    }

    /**
     * 从服务端加载好友设置
     */
    private suspend fun loadFriendSettings() {
        val service = api ?: return
        val response = service.getFriendSettings(currentFriendId)

        // Missing flags default to false. A failed response leaves the toggles unchanged and
        // throws nothing. The block status is checked afterwards either way.
        if (response.isSuccess && response.data != null) {
            val settings = response.data!!
            uiState = uiState.copy(
                hideOnlineStatus = settings.hideOnlineStatus ?: false,
                specialFollow = settings.specialFollow ?: false
            )
        }

        // 接着加载拉黑状态
        checkBlockStatus()
    }

    /**
     * 检查拉黑状态
     */
    private suspend fun checkBlockStatus() {
        val service = api ?: return
        val response = service.checkBlockStatus(currentFriendId)

        if (response.isSuccess && response.data != null) {
            // isBlocked is taken from isBlockingTarget. A failed check keeps the previous value.
            uiState = uiState.copy(isBlocked = response.data!!.isBlockingTarget)
        }
    }

    /**
     * 更新备注
     */
    fun updateRemark(remark: String) {
        viewModelScope.launch {
            val service = api ?: return@launch
            val response = service.updateRemark(currentFriendId, remark)

            // The remark is not updated optimistically. The state changes only after the server
            // accepts it.
            if (response.isSuccess) {
                uiState = uiState.copy(remark = remark, toastMessage = "备注已更新")
            } else {
                uiState = uiState.copy(toastMessage = response.message ?: "修改失败")
            }
        }
    }

    /**
     * 切换隐藏在线状态
     */
    fun toggleHideOnlineStatus(enabled: Boolean) {
        // This is an optimistic update: the switch moves before the request completes.
        uiState = uiState.copy(hideOnlineStatus = enabled)
        viewModelScope.launch {
            val service = api ?: return@launch
            val response = service.updateFriendSettings(currentFriendId, hideOnlineStatus = enabled)

            if (response.isSuccess) {
                uiState = uiState.copy(
                    toastMessage = if (enabled) "已对其隐藏在线状态" else "已对其显示在线状态"
                )
            } else {
                // The rollback sets the opposite of enabled instead of restoring a saved earlier
                // value.
                uiState = uiState.copy(
                    hideOnlineStatus = !enabled,
                    toastMessage = response.message ?: "设置失败"
                )
            }
        }
    }

    /**
     * 切换特别关注
     */
    fun toggleSpecialFollow(enabled: Boolean) {
        // This follows the same optimistic pattern as toggleHideOnlineStatus.
        uiState = uiState.copy(specialFollow = enabled)
        viewModelScope.launch {
            val service = api ?: return@launch
            val response = service.updateFriendSettings(currentFriendId, specialFollow = enabled)

            if (response.isSuccess) {
                uiState = uiState.copy(
                    toastMessage = if (enabled) "已设为特别关注 ⭐" else "已取消特别关注"
                )
            } else {
                uiState = uiState.copy(
                    specialFollow = !enabled,
                    toastMessage = response.message ?: "设置失败"
                )
            }
        }
    }

    /**
     * 拉黑/取消拉黑
     */
    fun toggleBlock() {
        viewModelScope.launch {
            val service = api ?: return@launch
            // For example, if previousBlocked is false, the screen shows true at once. On success
            // the server's blocked value wins, and on failure the state goes back to false.
            val previousBlocked = uiState.isBlocked

            // 乐观更新
            uiState = uiState.copy(isBlocked = !previousBlocked)

            val response = service.toggleBlock(currentFriendId)

            if (response.isSuccess && response.data != null) {
                val data = response.data!!
                uiState = uiState.copy(
                    isBlocked = data.blocked,
                    toastMessage = data.message ?: if (data.blocked) "已加入黑名单" else "已移出黑名单"
                )
            } else {
                uiState = uiState.copy(
                    isBlocked = previousBlocked,
                    toastMessage = response.message ?: "操作失败"
                )
            }
        }
    }

    /**
     * 删除好友
     */
    fun deleteFriend(onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        viewModelScope.launch {
            val service = api ?: return@launch
            val response = service.removeRelation(currentFriendId, "FRIEND")

            if (response.isSuccess) {
                uiState = uiState.copy(toastMessage = "已删除好友")
                // The callbacks run on viewModelScope's main dispatcher, after the toast state has
                // been set.
                onSuccess()
            } else {
                uiState = uiState.copy(toastMessage = response.message ?: "删除失败")
                onError(response.message)
            }
        }
    }

    /**
     * 清除消息提示
     */
    fun clearToast() {
        // toastMessage is reset to null so that a later toast with the same text counts as a new
        // state change.
        uiState = uiState.copy(toastMessage = null)
    }

    /**
     * 刷新好友详情
     */
    fun refresh() {
        // This reuses the stored fallbacks, so the profile briefly reverts to them until the
        // detail request completes.
        loadAll()
    }

    /**
     * 计算好友关系持续时间
     */
    private fun calculateFriendDuration(createdAt: String?): String {
        if (createdAt.isNullOrEmpty()) return ""
        return try {
            val formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
            // Only the first 19 characters are parsed, dropping fractions and zone. Strings
            // shorter than that throw and produce an empty result.
            val created = LocalDateTime.parse(createdAt.substring(0, 19), formatter)
            // The current time is device-local, and the server timestamp is read as local time
            // without a zone.
            val now = LocalDateTime.now()
            val days = Duration.between(created, now).toDays()

            // toDays truncates, and a future createdAt gives a negative count that shows as today.
            // For example, 45 days gives 45/30 = 1 month, and 400 days gives 1 year plus (400 %
            // 365)/30 = 1 month.
            when {
                days < 1 -> "今天"
                days < 30 -> "${days}天"
                days < 365 -> "${days / 30}个月"
                else -> "${days / 365}年${(days % 365) / 30}个月"
            }
        } catch (_: Exception) {
            ""
        }
    }
}
