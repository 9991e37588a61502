/*
 * Builds the reply area under a friend-request conversation. It shows accept and reject buttons to
 * the recipient of a still-pending request, a reply field with a send button to both sides, and a
 * notice once the request has been handled. The constructor captures the request, the current user
 * and the callbacks, and invoke() renders from them, so the instance is called like a composable
 * function. The draft text lives in a MutableState owned by the caller; reading its value here
 * means every edit recomposes this UI, and the draft outlives this object.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.FriendRequestItem
import xin.banghua.jd_relationship.viewmodel.FriendRequestsViewModel

/**
 * 聊天内容区
 * 决策树：
 *   PENDING + 收件人    → 操作按钮（接受/拒绝）+ 发送栏
 *   PENDING + 发件人    → 仅发送栏
 *   其他状态            → 提示已处理
 */
class FriendRequestChatScreenContent(
    private val request: FriendRequestItem,
    private val currentUserId: Long,
    private val viewModel: FriendRequestsViewModel,
    private val onAccept: () -> Unit,
    private val onReject: () -> Unit,
    private val isActionLoading: Boolean,
    private val inputText: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // The status is compared as an exact, case-sensitive string, so any other value, including
        // "pending", falls into the handled-notice branch.
        when {
            request.status == "PENDING" -> {
                Column(
                    modifier = Modifier.background(JHTheme.Colors.cardSurface)
                ) {
                    // 收件人才显示接受/拒绝按钮
                    if (request.requesterId != currentUserId) {
                        // Both buttons share the row width equally through weight(1f), separated
                        // by a 12dp gap.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // clearSelectedRequest is called on the view model before the caller's
                            // accept callback runs, so that call always comes first.
                            Button(
                                onClick = { viewModel.clearSelectedRequest(); onAccept() },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = JHTheme.Colors.success)
                            ) { Text("接受") }
                            // Same order as the accept button: the view model is cleared first,
                            // then the caller's reject callback runs.
                            OutlinedButton(
                                onClick = { viewModel.clearSelectedRequest(); onReject() },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = JHTheme.Colors.danger)
                            ) { Text("拒绝") }
                        }
                    }
                    // 发送栏
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An edit is kept only if the new text is 500 characters or fewer.
                        // Otherwise the whole change is dropped, not cut down, so pasting 120
                        // characters into a 450-character draft leaves the draft at 450.
                        OutlinedTextField(
                            value = inputText.value,
                            onValueChange = { if (it.length <= 500) inputText.value = it },
                            modifier = Modifier.weight(1f),
                            placeholder = {
                                Text(
                                    "点击回复...",
                                    color = JHTheme.Colors.textDisabled,
                                    fontSize = 15.sp
                                )
                            },
                            supportingText = if (inputText.value.length > 400) {
                                { Text("${inputText.value.length}/500", fontSize = 10.sp) }
                            } else null,
                            maxLines = 3,
                            shape = RoundedCornerShape(20.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = JHTheme.Colors.primary.copy(alpha = 0.3f),
                                unfocusedBorderColor = JHTheme.Colors.divider
                            )
                        )
                        // The button is enabled only when the draft has a non-whitespace character
                        // and no action is loading, so a draft of "   " cannot be sent.
                        IconButton(
                            onClick = {
                                if (inputText.value.isNotBlank()) {
                                    // The trim applies only to the text that is sent: a draft of "
                                    // hi " goes out as "hi".
                                    viewModel.sendReply(request.id, inputText.value.trim())
                                    // The draft is cleared right after sendReply is called,
                                    // without waiting for any result from it.
                                    inputText.value = ""
                                }
                            },
                            modifier = Modifier.size(44.dp),
                            enabled = inputText.value.isNotBlank() && !isActionLoading
                        ) {
                            // The tint depends only on whether the draft is blank, not on the
                            // loading flag.
                            Icon(
                                Icons.AutoMirrored.Filled.Send,
                                contentDescription = "发送",
                                tint = if (inputText.value.isNotBlank()) JHTheme.Colors.primary else JHTheme.Colors.textDisabled
                            )
                        }
                    }
                }
            }

            else -> {
                // A handled request gets a centered, padded notice on the same card background,
                // with no input controls.
                Box(
                    modifier = Modifier.fillMaxWidth().background(JHTheme.Colors.cardSurface).padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("该申请已处理，无法继续回复", color = JHTheme.Colors.textDisabled, fontSize = 13.sp)
                }
            }
        }
    }
}
