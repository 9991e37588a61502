/*
 * Renders the friend settings page body from a FriendSettingsUiState, in one of three states: a
 * centered spinner while loading, an error panel whose retry calls viewModel.refresh(), or a
 * scrolling column of friend info, setting switches and danger actions. The two setting switches
 * call the view model directly. Remark editing, block, delete and report only set the MutableState
 * flags passed in, so the caller must own those flags and show the matching dialogs or sheet.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.viewmodel.FriendSettingsUiState
import xin.banghua.jd_relationship.viewmodel.FriendSettingsViewModel

/**
 * 好友设置页面内容
 */
@Composable
private fun FriendSettingsScreenContent(
    paddingValues: PaddingValues,
    uiState: FriendSettingsUiState,
    viewModel: FriendSettingsViewModel,
    remarkText: androidx.compose.runtime.MutableState<String>,
    showRemarkDialog: androidx.compose.runtime.MutableState<Boolean>,
    showBlockConfirmDialog: androidx.compose.runtime.MutableState<Boolean>,
    showDeleteConfirmDialog: androidx.compose.runtime.MutableState<Boolean>,
    showReportSheet: androidx.compose.runtime.MutableState<Boolean>
) {
    // Loading is checked first, so a state that is loading and also has an error message shows
    // only the spinner.
    if (uiState.isLoading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = JHTheme.Colors.primary)
        }
    } else if (uiState.errorMessage != null) {
        // Both non-content branches fill the padded area and center their content, so the spinner
        // and the error panel sit in the middle of the space left by the scaffold.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("😵", fontSize = 48.sp)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = uiState.errorMessage ?: "加载失败",
                    color = JHTheme.Colors.textDisabled
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Retry only asks the view model to reload and leaves the next uiState to decide
                // which branch shows.
                OutlinedButton(onClick = { viewModel.refresh() }) { Text("重试") }
            }
        }
    } else {
        // Padding is applied before verticalScroll, so content scrolls inside the insets. The
        // remark callback copies the saved remark into remarkText before opening the dialog, so
        // the dialog starts from the current remark and not from an earlier draft.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            // 好友信息区域
            FriendInfoSection(
                friendInfo = uiState.friendInfo,
                remark = uiState.remark,
                onEditRemark = {
                    remarkText.value = uiState.remark
                    showRemarkDialog.value = true
                }
            )

            Spacer(modifier = Modifier.height(12.dp))

            // 设置列表
            SettingsSection(
                hideOnlineStatus = uiState.hideOnlineStatus,
                specialFollow = uiState.specialFollow,
                onHideOnlineStatusChange = { viewModel.toggleHideOnlineStatus(it) },
                onSpecialFollowChange = { viewModel.toggleSpecialFollow(it) }
            )

            Spacer(modifier = Modifier.height(12.dp))

            // 危险操作区域
            DangerActionsSection(
                isBlocked = uiState.isBlocked,
                onBlockClick = { showBlockConfirmDialog.value = true },
                onDeleteClick = { showDeleteConfirmDialog.value = true },
                onReportClick = { showReportSheet.value = true }
            )

            // This bottom gap keeps the last danger action clear of the screen edge when the list
            // is scrolled to the end.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
