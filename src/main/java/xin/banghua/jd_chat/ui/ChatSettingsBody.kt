/*
 * Renders the chat settings body as one scrolling column: a partner header row, four switch rows,
 * a search row and the danger section, plus an optional bottom sheet with block, report and clear
 * actions. The switches only call toggles on the view model, so what they show comes from the next
 * uiState. The options sheet, clear dialog and report sheet are each controlled by a flag and
 * setter passed in by the caller. StateAdapter wraps such a pair as MutableState, so a component
 * that takes MutableState writes back through the caller. Only the clearing flag is remembered
 * here.
 */
package xin.banghua.jd_chat.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_chat.viewmodel.ChatSettingsUiState
import xin.banghua.jd_chat.viewmodel.ChatSettingsViewModel

/**
 * 对话设置页主体：对方信息、置顶/免打扰/AI 审核/陌生人消息开关、查找聊天记录、危险操作，
 * 以及点对方信息弹出的更多操作。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChatSettingsBody(
    paddingValues: PaddingValues,
    uiState: ChatSettingsUiState,
    viewModel: ChatSettingsViewModel,
    onSearchClick: () -> Unit,
    remark: String?,
    partnerNickname: String,
    onBlockClick: (Long) -> Unit,
    onReportClick: (Long) -> Unit,
    partnerUserId: Long,
    onUserInfoClick: () -> Unit,
    showOptionsSheet: Boolean,
    onShowOptionsSheetChange: (Boolean) -> Unit,
    showClearConfirmDialog: Boolean,
    onShowClearConfirmDialogChange: (Boolean) -> Unit,
    showReportSheet: Boolean,
    onShowReportSheetChange: (Boolean) -> Unit,
) {
    // Remembered here, so the flag lasts across recompositions but is reset when this body leaves
    // composition.
    val isClearing = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(JHTheme.Colors.cardSurface)
                .clickable(onClick = onUserInfoClick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                // Title order: a non-blank remark wins, then the nickname, then "用户" plus the id;
                // e.g. remark null, nickname "" and id 42 give "用户42".
                Text(
                    remark?.takeIf { it.isNotBlank() } ?: partnerNickname.ifEmpty { "用户$partnerUserId" },
                    color = JHTheme.Colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium
                )
                // The nickname line appears only when the remark took the title, so the nickname
                // is never shown twice; a blank remark like "  " falls back to the nickname and
                // skips this line.
                if (!remark.isNullOrBlank() && partnerNickname.isNotEmpty()) {
                    Text("昵称：$partnerNickname", color = JHTheme.Colors.textSecondary, fontSize = 12.sp)
                }
            }
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = JHTheme.Colors.textDisabled)
        }

        SectionHeader(text = "聊天设置")
        // Each switch's checked value comes from uiState; the click only asks the view model to
        // toggle.
        SwitchSettingItem("置顶对话", "在会话列表中置顶显示", uiState.isPinned) { viewModel.togglePin() }
        SwitchSettingItem("消息免打扰", "不再提醒对方发来的新消息", uiState.isMuted) { viewModel.toggleMute() }
        SwitchSettingItem("关闭对方消息的 AI 审核", "对方发来的消息不再经过 AI 审核", uiState.disableContentModeration) {
            viewModel.toggleDisableContentModeration()
        }
        SwitchSettingItem("允许陌生人消息", "未互关的用户也能给我发消息", uiState.allowStrangerMessages) {
            viewModel.toggleStrangerMessages()
        }
        HorizontalDivider(color = JHTheme.Colors.divider)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onSearchClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("查找聊天记录", color = JHTheme.Colors.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = JHTheme.Colors.textDisabled)
        }
        // Both dialog flags are wrapped so that when DangerZoneSection sets value, the change goes
        // to the caller's callbacks.
        DangerZoneSection(
            isClearing = isClearing,
            showClearConfirmDialog = StateAdapter(showClearConfirmDialog, onShowClearConfirmDialogChange),
            showReportSheet = StateAdapter(showReportSheet, onShowReportSheetChange)
        )
    }

    // The sheet never hides itself: dismissing only reports false, and it stays until the caller
    // passes showOptionsSheet = false.
    if (showOptionsSheet) {
        ModalBottomSheet(onDismissRequest = { onShowOptionsSheetChange(false) }) {
            Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                // The sheet is closed first, then the block callback gets the partner id.
                TextButton(onClick = { onShowOptionsSheetChange(false); onBlockClick(partnerUserId) }, Modifier.fillMaxWidth()) {
                    Text("拉黑", color = JHTheme.Colors.danger)
                }
                // Report closes the options sheet, passes the partner id to the caller, then asks
                // for the report sheet, in that order.
                TextButton(onClick = {
                    onShowOptionsSheetChange(false)
                    onReportClick(partnerUserId)
                    onShowReportSheetChange(true)
                }, Modifier.fillMaxWidth()) { Text("举报", color = JHTheme.Colors.warning) }
                // Only opens the confirm dialog; the options sheet stays up until
                // ClearConfirmButton closes it after clearing.
                TextButton(onClick = { onShowClearConfirmDialogChange(true) }, Modifier.fillMaxWidth()) {
                    Text("清空聊天记录", color = JHTheme.Colors.danger)
                }
            }
        }
    }
}

/** 清空确认按钮：调用 ClearHistoryButton，完成后关闭确认框和更多操作 */
@Composable
internal fun ClearConfirmButton(
    viewModel: ChatSettingsViewModel,
    context: Context,
    partnerUserId: Long,
    onClearClick: (() -> Unit)?,
    showClearConfirmDialog: (Boolean) -> Unit,
    showOptionsSheet: (Boolean) -> Unit,
) {
    // The dialog state is an adapter whose reads are fixed at true and whose writes go to
    // showClearConfirmDialog. After clearing, the options sheet is closed before onClearClick
    // runs; a null onClearClick is skipped.
    ClearHistoryButton(
        viewModel = viewModel,
        context = context,
        partnerUserId = partnerUserId,
        onClearHistory = {
            showOptionsSheet(false)
            onClearClick?.invoke()
        },
        showClearConfirmDialog = StateAdapter(true, showClearConfirmDialog),
        isClearing = remember { mutableStateOf(false) }
    )
}

/** 清空按钮文字，清空中显示进度 */
@Composable
internal fun ClearHistoryLabel(isClearing: MutableState<Boolean>) {
    // Reads isClearing.value, so the label recomposes when that state changes.
    Text(
        text = if (isClearing.value) "清空中..." else "清空聊天记录",
        style = JHTheme.Typography.body,
        color = JHTheme.Colors.danger
    )
}

/** 把一个值和它的修改回调当作 MutableState 交给需要 MutableState 的组件 */
private class StateAdapter(private val current: Boolean, private val onChange: (Boolean) -> Unit) : MutableState<Boolean> {
    /**
     * The getter returns the value captured at construction, and the setter only forwards to
     * onChange without updating it. A read after a write in the same pass still gives the old
     * value until the caller recomposes with a new adapter.
     */
    override var value: Boolean
        get() = current
        set(value) = onChange(value)

    /**
     * Destructuring, as in val (v, set) = adapter, gives the same captured value and callback.
     */
    override fun component1(): Boolean = current
    override fun component2(): (Boolean) -> Unit = onChange
}
