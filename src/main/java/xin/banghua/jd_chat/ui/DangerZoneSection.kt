/*
 * Lays out a settings block with two actions, one opening the clear-history confirmation and one
 * opening the report sheet, each only by setting a flag the caller owns. The clear action is
 * disabled while isClearing is true. ClearHistoryButton sets that flag while a clear runs, so a
 * second clear cannot start until the first one reports back.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import xin.banghua.base.common.ui.theme.JHTheme

@Composable
internal fun ColumnScope.DangerZoneSection(
    isClearing: MutableState<Boolean>,
    showClearConfirmDialog: MutableState<Boolean>,
    showReportSheet: MutableState<Boolean>
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SectionHeader(text = "危险操作")
        // Tapping only opens the confirmation dialog, and the clear itself starts from
        // ClearHistoryButton.
        TextButton(
            onClick = { showClearConfirmDialog.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            enabled = !isClearing.value
        ) {
            ClearHistoryLabel(isClearing)
        }
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = JHTheme.Colors.divider
        )
        // Unlike the clear action, reporting has no enabled guard and stays usable during a clear.
        TextButton(
            onClick = { showReportSheet.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(
                text = "举报对方",
                style = JHTheme.Typography.body,
                color = JHTheme.Colors.warning
            )
        }
    }
}
