/*
 * Draws one report reason as a rounded, clickable card in a lazy list. The selected reason is held
 * in a MutableState owned by the caller, so all rows that share that state show one choice. A
 * row's tint follows that state, and clicks are turned off while a submission runs.
 */
package xin.banghua.jd_moderation.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import xin.banghua.jd_moderation.model.ReportReason

@Composable
fun LazyItemScope.ReportSheetItem(
    index: Int,
    items: List<ReportReason>,
    isSubmitting: Boolean,
    selectedReason: MutableState<ReportReason?>
) {
    val reason = items[index]
    // The selection is checked with ==, so it follows ReportReason's equality.
    val isSelected = selectedReason.value == reason
    // Keyed on the reason so the click lambda is rebuilt only when this row shows a different
    // reason.
    val onClick = remember(reason) {
        { selectedReason.value = reason }
    }
    val modifier = Modifier
        .fillMaxWidth()
        .clickable(enabled = !isSubmitting, onClick = onClick)
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = if (isSelected)
            MaterialTheme.colorScheme.primaryContainer
        else
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
    ) {
        ReasonRow(reason, isSelected)
    }
}
