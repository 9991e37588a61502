/*
 * Builds the chat settings screen for one conversation partner and a shared switch row used by its
 * sections. ChatSettingsScreen owns the open/closed flags for the options sheet, the clear-history
 * dialog and the report sheet, and hands each flag and its setter down to ChatSettingsBody. Once
 * per partner ID it initializes both the settings view model and a report view model, then shows
 * each toast from the settings state as a snackbar. The dialog and the report sheet are drawn
 * after the Scaffold, so they overlay the page when their flags are set.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.viewmodel.ChatSettingsViewModel
import xin.banghua.jd_moderation.ui.ReportSheet
import xin.banghua.jd_moderation.viewmodel.ReportViewModel

/**
 * 对话设置页面
 * 架构：Compose + Scaffold + TopAppBar
 * 功能：用户信息卡片提示、置顶对话、消息免打扰、拉黑、举报、查询聊天记录、清空聊天记录
 *
 * @param partnerUserId 对方用户 ID
 * @param partnerNickname 对方昵称（用于 UI 展示）
 * @param remark 对方备注
 * @param onBackClick 返回回调
 * @param onBlockClick 拉黑回调（携带用户 ID）
 * @param onSearchClick 查询聊天记录回调（跳转到聊天记录搜索页面）
 * @param onClearClick 清空记录回调
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatSettingsScreen(
    partnerUserId: Long,
    partnerNickname: String = "",
    remark: String? = null,
    onBackClick: () -> Unit = {},
    onBlockClick: (Long) -> Unit = {},
    onReportClick: (Long) -> Unit = {},
    onProfileClick: () -> Unit = {}, // 预留，当前未使用
    onSearchClick: () -> Unit = {},
    onClearClick: (() -> Unit)? = null,
    viewModel: ChatSettingsViewModel = viewModel()
) {
    val context = LocalContext.current
    val uiState = viewModel.uiState

    // 举报弹窗状态
    var showReportSheet by remember { mutableStateOf(false) }
    // Created with remember rather than viewModel(), so this report view model lives only as long
    // as this composable stays in composition, and is rebuilt if it leaves and re-enters.
    val reportViewModel = remember { ReportViewModel() }

    // 清空记录确认弹窗
    var showClearConfirmDialog by remember { mutableStateOf(false) }
    // 控制更多操作弹窗
    var showOptionsSheet by remember { mutableStateOf(false) }

    // 初始化 ViewModel
    LaunchedEffect(partnerUserId) { 
        // Keyed on partnerUserId, so both initializations run again when the screen is reused for
        // a different partner, and not on ordinary recompositions.
        viewModel.initialize(context, partnerUserId)
        reportViewModel.initialize(context)
    }

    // Toast 消息监听
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message text: showSnackbar suspends until the snackbar is dismissed, and only
    // then is the toast cleared back to null, so a later identical message changes the key again
    // and shows again. If a new message arrives first, the effect restarts with it.
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearToast()
        }
    }

    // Zero content insets mean paddingValues carries only the space Scaffold reserves for the top
    // bar, which the body applies itself.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = JHTheme.Colors.primaryBackground,
        contentWindowInsets = WindowInsets(0.dp),
        topBar = {
            TopAppBar(
                title = { Text("对话设置") },
                navigationIcon = { BackIconButton(onBackClick) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = JHTheme.Colors.topBarBackground
                )
            )
        }
    ) { paddingValues ->
        ChatSettingsBody(
            paddingValues = paddingValues,
            uiState = uiState,
            viewModel = viewModel,
            onSearchClick = onSearchClick,
            remark = remark,
            partnerNickname = partnerNickname,
            onBlockClick = onBlockClick,
            onReportClick = onReportClick,
            partnerUserId = partnerUserId,
            // 点击用户信息卡片打开更多操作弹窗
            onUserInfoClick = { showOptionsSheet = true },
            showOptionsSheet = showOptionsSheet,
            onShowOptionsSheetChange = { showOptionsSheet = it },
            showClearConfirmDialog = showClearConfirmDialog,
            onShowClearConfirmDialogChange = { showClearConfirmDialog = it },
            showReportSheet = showReportSheet,
            onShowReportSheetChange = { showReportSheet = it }
        )
    }

    // 清空记录确认弹窗
    if (showClearConfirmDialog) {
        // The confirm button gets setters for both the dialog flag and the options sheet flag, so
        // a confirmed clear can close the dialog and the sheet it was opened from.
        AlertDialog(
            onDismissRequest = { showClearConfirmDialog = false },
            confirmButton = {
                ClearConfirmButton(
                    viewModel = viewModel,
                    context = context,
                    partnerUserId = partnerUserId,
                    onClearClick = onClearClick,
                    showClearConfirmDialog = { showClearConfirmDialog = it },
                    showOptionsSheet = { showOptionsSheet = it }
                )
            },
            dismissButton = {
                TextButton(onClick = { showClearConfirmDialog = false }) {
                    // Cancel closes only the dialog and leaves the options sheet flag as it was.
                    Text("取消")
                }
            },
            title = { Text("清空聊天记录") },
            text = {
                Text(
                    "确定要清空与 ${partnerNickname.ifEmpty { "该用户" }} 的所有聊天记录吗？\n\n" +
                    "此操作将同时删除本地和远程记录，且无法恢复。"
                )
            }
        )
    }

    // 举报弹窗
    if (showReportSheet) {
        // Both ways of closing the sheet, dismissing it or the sheet's own onDismiss, also reset
        // the submit state, so the next opening does not show the previous result or error.
        ModalBottomSheet(
            onDismissRequest = {
                showReportSheet = false
                reportViewModel.resetSubmitState()
            }
        ) {
            // Each submission is sent as a report of type USER against partnerUserId. The sheet's
            // progress, result and error are read back from the report view model on every
            // recomposition.
            ReportSheet(
                targetName = "用户",
                onSubmit = { reason, description, images ->
                    reportViewModel.submitReport(
                        targetType = "USER",
                        targetId = partnerUserId,
                        reason = reason,
                        description = description,
                        images = images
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

/**
 * 区域标题
 */
@Composable
internal fun SectionHeader(text: String) {
    // Secondary-colored 13sp label with 16dp horizontal and 12dp vertical padding, used to
    // separate groups of settings.
    Text(
        text = text,
        color = JHTheme.Colors.textSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

/**
 * 开关设置项
 */
@Composable
internal fun SwitchSettingItem(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // SpaceBetween with a weighted text column keeps the switch pinned to the right edge whatever
    // the text length.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the width left after the spacer and switch, so a long
        // title or subtitle wraps instead of pushing the switch off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = Color(0xFF333333),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = Color(0xFF999999),
                fontSize = 12.sp
            )
        }

        // Fixed 16dp gap, so wrapped text never runs up against the switch.
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(16.dp))

        // The switch is controlled: it shows only the checked value passed in, and a tap just
        // reports the new value. The toggle moves only once the caller updates checked.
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
