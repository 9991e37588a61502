/*
 * Builds one chat row for a lazy list: the message at position i is handed to MessageRowItem
 * together with the current values of shared Compose state. Row actions become either
 * ChatViewModel calls or writes into the MutableState holders the caller owns, such as the preview
 * and video URLs, the recall and delete confirmation ids and the last violator id. The State
 * values are read during composition, so a change to any of them recomposes the row.
 */
package xin.banghua.jd_chat.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.viewmodel.ChatViewModel
import xin.banghua.jd_chat.viewmodel.User

/**
 * items decides which message a position shows, while reversedMessages is passed whole as
 * allMessages.
 */
class ChatItemContent(
    private val items: List<ChatMessage>,
    private val reversedMessages: List<ChatMessage>,
    private val viewModel: ChatViewModel,
    private val onViewProfile: (Long) -> Unit,
    private val context: Context,
    private val openQuotedContent: (ChatMessage) -> Unit,
    private val currentUserAvatar: MutableState<String?>,
    private val chatPartner: State<User?>,
    private val myNickname: MutableState<String?>,
    private val respondedOffenseReviewIds: State<Set<Long>>,
    private val pardonedSystemMessageIds: State<Set<Long>>,
    private val previewImageUrl: MutableState<String?>,
    private val videoPlayerUrl: MutableState<String?>,
    private val recallConfirmMessageId: MutableState<Long?>,
    private val deleteConfirmMessageId: MutableState<Long?>,
    private val lastViolatorUserId: MutableState<Long?>
) {
    /**
     * Runs once per visible position, and i must be a valid index into items, or items[i] throws.
     */
    @Composable
    fun LazyItemScope.invoke(i: Int) {
        val message = items[i]
        // Recall and delete only store message.id in their holders and do not act on the message
        // here. onViolatorClick stays null while lastViolatorUserId is empty, and
        // onViolatorCleared empties that holder again. Copy does nothing if the system service is
        // not a ClipboardManager.
        MessageRowItem(
            message = message,
            index = i,
            allMessages = reversedMessages,
            currentUserId = viewModel.currentUserId,
            currentUserAvatar = currentUserAvatar.value,
            chatPartnerAvatar = chatPartner.value?.avatar,
            myNickname = myNickname.value,
            chatPartnerNickname = chatPartner.value?.nickname,
            respondedOffenseReviewIds = respondedOffenseReviewIds.value,
            pardonedSystemMessageIds = pardonedSystemMessageIds.value,
            onPreviewImage = { url -> previewImageUrl.value = url },
            onPlayVideo = { url -> videoPlayerUrl.value = url },
            onSelectMessageClick = { viewModel.selectMessage(message) },
            onConfirmClick = { viewModel.confirmMessage(message) },
            onAvatarClick = onViewProfile,
            onRecall = { recallConfirmMessageId.value = message.id },
            onDelete = { deleteConfirmMessageId.value = message.id },
            onCopy = { content -> (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("message", content)) },
            onReport = { reported -> viewModel.setMessageReport(reported) },
            onJumpToQuoted = openQuotedContent,
            onViolatorClick = lastViolatorUserId.value?.let { userId ->
                { viewModel.getViolatorInfo(userId, message) }
            },
            onViolatorCleared = { lastViolatorUserId.value = null },
            onViolatorRecord = { viewModel.getViolatorRecords(message, lastViolatorUserId) },
            onViolatorReport = { viewModel.setViolatorReportAppeal(message, lastViolatorUserId) }
        )
    }
}
