/*
 * Holds the chat settings screen state. It starts loading with no messages, and every toggle is
 * off except allowStrangerMessages.
 */
package xin.banghua.jd_chat.viewmodel

data class ChatSettingsUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val isMuted: Boolean = false,
    val isPinned: Boolean = false,
    val disableContentModeration: Boolean = false,
    val allowStrangerMessages: Boolean = true
)
