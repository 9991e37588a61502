/*
 * Provides the confirm button for clearing the chat history with one partner. On tap it closes the
 * confirmation dialog, marks the clear as in progress and asks the view model to clear the
 * history. The caller owns both shared flags and the optional callback.
 */
package xin.banghua.jd_chat.ui

import android.content.Context

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.viewmodel.ChatSettingsViewModel

@Composable
internal fun ClearHistoryButton(
    viewModel: ChatSettingsViewModel,
    context: Context,
    partnerUserId: Long,
    onClearHistory: (() -> Unit)?,
    showClearConfirmDialog: MutableState<Boolean>,
    isClearing: MutableState<Boolean>
) {
    TextButton(
        onClick = {
            showClearConfirmDialog.value = false
            isClearing.value = true
            viewModel.clearChatHistory(context, partnerUserId) { success ->
                isClearing.value = false
                // isClearing is reset before the success check, so a failed clear also ends the
                // in-progress state, and the callback runs only when the clear succeeds.
                if (success) {
                    onClearHistory?.invoke()
                }
            }
        },
        colors =
            ButtonDefaults.textButtonColors(contentColor = JHTheme.Colors.danger)
    ) {
        Text(text = "清空")
    }
}
