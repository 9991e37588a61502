/*
 * Builds a Compose friend settings page with three cards: the friend's profile and remark, two
 * permission switches, and block, delete and report actions. FriendSettingsScreen renders from
 * `viewModel.uiState` and hands every user action to FriendSettingsViewModel. Locally remembered
 * flags decide which remark dialog, confirmation dialog or report sheet is showing. A
 * LaunchedEffect keyed on the friend ID initializes both view models before use, and toast
 * messages from the state are shown as snackbars and then cleared. The section composables hold no
 * state of their own and only take values and callbacks from the screen.
 */
package xin.banghua.jd_relationship.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.components.UserAvatar
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_moderation.ui.ReportSheet
import xin.banghua.jd_moderation.viewmodel.ReportViewModel
import xin.banghua.jd_relationship.viewmodel.FriendSettingsUiState
import xin.banghua.jd_relationship.viewmodel.FriendSettingsViewModel

/**
 * 好友设置页
 * - 好友信息（头像、昵称、备注名）
 * - 设置（对其隐藏在线状态 / 特别关注 ⭐）
 * - 危险操作（加入黑名单 / 删除好友）
 * @param friendId        好友用户 ID
 * @param partnerNickname 好友昵称
 * @param partnerAvatar   好友头像 URL
 * @param partnerAvatarEmoji 好友头像 emoji
 * @param partnerAvatarColor 好友头像背景色
 * @param onBack          返回回调
 * @param onDeleted       删除好友成功后返回回调
 * @param viewModel       好友设置 ViewModel
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendSettingsScreen(
    friendId: Long,
    partnerNickname: String = "",
    partnerAvatar: String? = null,
    partnerAvatarEmoji: String = "👤",
    partnerAvatarColor: Color = Color(0xFFB7D9FF),
    onBack: () -> Unit = {},
    onDeleted: () -> Unit = {},
    viewModel: FriendSettingsViewModel = viewModel()
) {
    // Captured here because LocalContext can only be read during composition; the effect below
    // passes it to both `initialize` calls.
    val context = LocalContext.current
    // Read once per composition, so the lambdas below use the values from the latest composition;
    // for example, `onEditRemark` copies `uiState.remark` as it was then.
    val uiState = viewModel.uiState
    // 举报状态
    var showReportSheet by remember { mutableStateOf(false) }
    // Created with `remember` rather than the `viewModel()` provider, so it belongs to this
    // composition only. It is rebuilt whenever the composable leaves and re-enters composition,
    // including an activity recreation, and is not kept in a ViewModelStore.
    val reportViewModel = remember { ReportViewModel() }
    // 初始化
    LaunchedEffect(friendId) {
        // Keyed on `friendId` only, so it runs on first composition and again when the ID changes.
        // A new nickname or avatar with the same ID does not re-run it.
        viewModel.initialize(
            context = context,
            friendId = friendId,
            partnerNickname = partnerNickname,
            partnerAvatar = partnerAvatar,
            partnerAvatarEmoji = partnerAvatarEmoji,
            partnerAvatarColor = partnerAvatarColor
        )
        // Runs in the same effect after the settings model is set up, so the report model is also
        // re-initialized whenever `friendId` changes.
        reportViewModel.initialize(context)
    }
    // 备注编辑弹窗状态
    var showRemarkDialog by remember { mutableStateOf(false) }
    // Draft text kept apart from `uiState.remark`, so typing never touches the view model and
    // Cancel simply drops the draft. `onEditRemark` seeds it from the current remark each time the
    // dialog opens.
    var remarkText by remember { mutableStateOf("") }
    // 二次确认弹窗状态
    var showBlockConfirmDialog by remember { mutableStateOf(false) }
    // Independent flags; each danger button sets only its own, and each dialog clears only its own
    // on confirm or dismiss.
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }
    
    // Snackbar 状态
    val snackbarHostState = remember { SnackbarHostState() }

    // 处理 Toast
    LaunchedEffect(uiState.toastMessage) {
        // The effect restarts whenever the message text changes. `showSnackbar` suspends until the
        // snackbar goes away, and if a new message arrives first, this coroutine is cancelled and
        // the new one is shown instead. A null message does nothing.
        uiState.toastMessage?.let { msg ->
            snackbarHostState.showSnackbar(msg)
            // Cleared only after the snackbar finishes. Setting the same text again while it is
            // still present would not change the key or relaunch the effect.
            viewModel.clearToast()
        }
    }

    // `contentWindowInsets` is zero, so `paddingValues` adds no system-bar insets for the content,
    // only the space the Scaffold's slots take.
    Scaffold(
        topBar = {
            XinTopAppBar(
                title = "好友设置",
                onBack = onBack
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = JHTheme.Colors.primaryBackground,
        contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            // 好友信息卡片
            FriendInfoSection(
                friendInfo   = uiState.friendInfo,
                remark       = uiState.remark,
                onEditRemark = {
                    remarkText = uiState.remark
                    showRemarkDialog = true
                }
            )

            // The switch callbacks pass the requested value on to the toggle methods, and the
            // switch moves only when uiState changes.
            Spacer(modifier = Modifier.height(12.dp))

            // 设置区
            SettingsSection(
                hideOnlineStatus = uiState.hideOnlineStatus,
                specialFollow    = uiState.specialFollow,
                onHideOnlineStatusChange = { viewModel.toggleHideOnlineStatus(it) },
                onSpecialFollowChange = { viewModel.toggleSpecialFollow(it) }
            )

            Spacer(modifier = Modifier.height(12.dp))

            // 危险操作区
            DangerActionsSection(
                isBlocked  = uiState.isBlocked,
                onBlockClick  = { showBlockConfirmDialog = true },
                onDeleteClick = { showDeleteConfirmDialog = true },
                onReportClick = { showReportSheet = true }
            )

            // Extra bottom space so the last card does not sit flush against the end of the
            // scrolled column.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }

    // 备注编辑弹窗
    if (showRemarkDialog) {
        // Confirm hands the draft to `updateRemark` and closes at once without waiting for any
        // result. Dismiss and Cancel only close, leaving `uiState.remark` as it was. The text
        // field rejects an edit longer than 20 characters outright rather than cutting it: pasting
        // 25 characters into an empty field leaves it empty.
        AlertDialog(
            onDismissRequest = { showRemarkDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.updateRemark(remarkText)
                        showRemarkDialog = false
                    }
                ) {
                    Text("确认", color = JHTheme.Colors.textPrimary)
                }
            },
            dismissButton = {
                TextButton(onClick = { showRemarkDialog = false }) {
                    Text("取消", color = JHTheme.Colors.textSecondary)
                }
            },
            title = {
                Text("设置好友备注", color = JHTheme.Colors.textPrimary)
            },
            text = {
                OutlinedTextField(
                    value = remarkText,
                    onValueChange = { 
                        if (it.length <= 20) remarkText = it 
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("备注名") },
                    singleLine = true,
                    supportingText = {
                        if (remarkText.isNotEmpty()) {
                            // The counter appears only once the draft is non-empty; "好友" shows
                            // "2/20". `String.length` counts UTF-16 units, so an emoji outside the
                            // basic plane uses 2 of the 20.
                            Text(
                                text = "${remarkText.length}/20",
                                color = JHTheme.Colors.textSecondary,
                                fontSize = 12.sp,
                                modifier = Modifier.padding(end = 4.dp)
                            )
                        }
                    }
                )
            }
        )
    }

    // 拉黑/移出黑名单二次确认弹窗
    if (showBlockConfirmDialog) {
        // Both strings follow `uiState.isBlocked` on every composition, so the dialog switches
        // between add and remove wording if the state changes while it is open.
        val title = if (uiState.isBlocked) "移出黑名单" else "加入黑名单"
        val text = if (uiState.isBlocked) "确定要将该用户移出黑名单吗？" else "加入黑名单后，双方将无法看到对方的帖子和消息。确定继续吗？"
        // `toggleBlock` takes no argument; the view model chooses between block and unblock from
        // its own state, not from the wording shown here.
        AlertDialog(
            onDismissRequest = { showBlockConfirmDialog = false },
            title = { Text(title) },
            text = { Text(text) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.toggleBlock()
                        showBlockConfirmDialog = false
                    },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = JHTheme.Colors.danger
                    )
                ) {
                    Text("确认")
                }
            },
            dismissButton = {
                TextButton(onClick = { showBlockConfirmDialog = false }) {
                    Text("取消")
                }
            }
        )
    }

    // 删除好友二次确认弹窗
    if (showDeleteConfirmDialog) {
        // `onDeleted` is passed straight through as the success callback. The error callback is
        // empty, so this screen does nothing itself on failure. The dialog closes right after the
        // call, before any result arrives.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog = false },
            title = { Text("删除好友") },
            text = { Text("确定要删除该好友吗？此操作不可撤销。") },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteFriend(
                            onSuccess     = onDeleted,
                            onError       = { }
                        )
                        showDeleteConfirmDialog = false
                    },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = JHTheme.Colors.danger
                    )
                ) {
                    Text("确认删除")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmDialog = false }) {
                    Text("取消")
                }
            }
        )
    }

    // 举报弹窗
    if (showReportSheet) {
        // Both closing paths clear the flag and call `resetSubmitState`, so the next opening
        // starts from the reset report state rather than from the last submission's result.
        ModalBottomSheet(
            onDismissRequest = {
                showReportSheet = false
                reportViewModel.resetSubmitState()
            }
        ) {
            // A submit only asks the report model to send the report with type "USER" and this
            // friend's ID; it does not close the sheet. Progress, result and error are read from
            // the report model on each composition and passed into the sheet.
            ReportSheet(
                targetName = "用户",
                onSubmit = { reason, desc, imageUrls ->
                    reportViewModel.submitReport(
                        targetType = "USER",
                        targetId = friendId,
                        reason = reason,
                        description = desc,
                        images = imageUrls
                    )
                },
                onDismiss = {
                    showReportSheet = false
                    reportViewModel.resetSubmitState()
                },
                isSubmitting = reportViewModel.isSubmitting,
                submitResult = reportViewModel.submitResult,
                errorMessage = reportViewModel.errorMessage
            )
        }
    }
}

// ============================================================
// 好友信息卡片
// ============================================================
@Composable
internal fun FriendInfoSection(
    friendInfo: FriendSettingsUiState.FriendInfo?,
    remark: String,
    onEditRemark: () -> Unit
) {
    // Holds either the full profile or a placeholder message, depending on whether `friendInfo` is
    // null.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(containerColor = JHTheme.Colors.cardSurface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With null info only the placeholder shows; the remark row is not rendered, so the
            // remark cannot be edited until info arrives.
            if (friendInfo != null) {
                // 头像
                UserAvatar(
                    avatar = friendInfo.avatar,
                    avatarEmoji = friendInfo.avatarEmoji,
                    avatarColor = friendInfo.avatarColor,
                    size = 80.dp
                )
                Spacer(modifier = Modifier.height(16.dp))
                // 昵称（不可编辑）
                Text(
                    text = friendInfo.nickname,
                    color = JHTheme.Colors.textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(12.dp))
                // 备注名（可编辑）
                Row(
                    modifier = Modifier.clickable { onEditRemark() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "备注名：",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 14.sp
                    )
                    // An empty remark shows "未设置" in the disabled colour. A remark of only spaces
                    // is not empty, so it shows as blank text in the primary colour.
                    Text(
                        text = if (remark.isEmpty()) "未设置" else remark,
                        color = if (remark.isEmpty()) JHTheme.Colors.textDisabled else JHTheme.Colors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        Icons.Default.Edit, 
                        contentDescription = "编辑备注", 
                        modifier = Modifier.size(14.dp), 
                        tint = JHTheme.Colors.textSecondary
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // 好友 ID
                Text(
                    text = "好友ID：${friendInfo.friendId}",
                    color = JHTheme.Colors.textSecondary,
                    fontSize = 12.sp
                )
                // 好友时长
                if (friendInfo.friendDuration.isNotEmpty()) {
                    // The spacer sits inside the check, so an empty duration removes both the line
                    // and its gap.
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "好友时长：${friendInfo.friendDuration}",
                        color = JHTheme.Colors.textSecondary,
                        fontSize = 12.sp
                    )
                }
            } else {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "好友信息暂时不可用",
                    color = JHTheme.Colors.textDisabled,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

// ============================================================
// 设置区（隐藏在线状态 / 特别关注）
// ============================================================
@Composable
internal fun SettingsSection(
    hideOnlineStatus: Boolean,
    specialFollow: Boolean,
    onHideOnlineStatusChange: (Boolean) -> Unit,
    onSpecialFollowChange: (Boolean) -> Unit
) {
    // Passes `checked` values and callbacks straight through to the switch rows; nothing is stored
    // here.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(containerColor = JHTheme.Colors.cardSurface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            // 区域标题
            SectionHeader("朋友权限")

            // 对其隐藏在线状态
            SwitchSettingItem(
                title = "对其隐藏在线状态",
                subtitle = "开启后对方无法看到你的在线状态",
                checked = hideOnlineStatus,
                onCheckedChange = onHideOnlineStatusChange
            )

            // Inset divider drawn only between the two switch rows, not after the last one.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = JHTheme.Colors.divider
            )

            // 特别关注
            SwitchSettingItem(
                title = "特别关注 ⭐",
                subtitle = "开启后该好友的消息将强提醒",
                checked = specialFollow,
                onCheckedChange = onSpecialFollowChange
            )
        }
    }
}

// ============================================================
// 危险操作区（加入黑名单 / 删除好友）
// ============================================================
@Composable
internal fun DangerActionsSection(
    isBlocked: Boolean,
    onBlockClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onReportClick: () -> Unit
) {
    // Every button here only raises its callback. Confirmation for block and delete happens in the
    // caller's dialogs, while report opens the sheet directly.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(containerColor = JHTheme.Colors.cardSurface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            // 区域标题
            SectionHeader("危险操作")

            // 危险按钮
            DangerButton(
                text = if (isBlocked) "移出黑名单" else "加入黑名单",
                onClick = onBlockClick
            )

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = JHTheme.Colors.divider
            )

            // Only the delete button sets `isPrimary`, which makes its text medium weight.
            DangerButton(
                text = "删除好友",
                onClick = onDeleteClick,
                isPrimary = true
            )

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = JHTheme.Colors.divider
            )

            // 举报按钮
            TextButton(
                onClick = onReportClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    text = "举报该用户",
                    modifier = Modifier.fillMaxWidth(),
                    color = JHTheme.Colors.danger,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// ============================================================
// 通用辅助组件
// ============================================================

@Composable
private fun SectionHeader(title: String) {
    // Shared title style for the two cards that use it.
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        color = JHTheme.Colors.textSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * One row with a title and subtitle on the left and a switch on the right. The switch shows
 * `checked` exactly as given and reports each toggle through `onCheckedChange`.
 */
@Composable
private fun SwitchSettingItem(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width left after the spacer and switch, so a
        // long subtitle wraps instead of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = JHTheme.Colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = JHTheme.Colors.textSecondary,
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        // The thumb is white in both states, so only the track colour shows whether the option is
        // on.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = JHTheme.Colors.primary,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = JHTheme.Colors.skeletonBase
            )
        )
    }
}

/**
 * Every DangerButton uses the danger colour; `isPrimary` only changes the font weight.
 */
@Composable
private fun DangerButton(
    text: String,
    onClick: () -> Unit,
    isPrimary: Boolean = false
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
    ) {
        // Full width plus centered alignment centers the label across the whole row, whatever the
        // button's own content alignment is.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = JHTheme.Colors.danger,
            fontSize = 15.sp,
            fontWeight = if (isPrimary) FontWeight.Medium else FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}
