/*
 * Immutable state for a friend settings screen, holding loading and message fields, the remark,
 * three toggle flags and optional friend details; the defaults describe a loading screen with no
 * friend info yet.
 */
package xin.banghua.jd_relationship.viewmodel

import androidx.compose.ui.graphics.Color

// --- UI 状态 ---

data class FriendSettingsUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val friendInfo: FriendInfo? = null,
    val remark: String = "",
    val hideOnlineStatus: Boolean = false,
    val specialFollow: Boolean = false,
    val isBlocked: Boolean = false
) {
    /**
     * Display details for one friend, where avatar is nullable and defaults to null, while
     * avatarEmoji and avatarColor are always present.
     */
    data class FriendInfo(
        val friendId: Long,
        val nickname: String,
        val avatarEmoji: String,
        val avatarColor: Color,
        val friendDuration: String,
        val avatar: String? = null
    )
}
