/*
 * Draws one report reason as a full-width row: its icon text, then its label, then a check mark at
 * the far end when isSelected is true. Selection changes the label's color and weight and adds the
 * check icon. The row itself handles no clicks.
 */
package xin.banghua.jd_moderation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.jd_moderation.model.ReportReason

/**
 * 举报理由行
 */
@Composable
internal fun ReasonRow(
    reason: ReportReason,
    isSelected: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 14.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 理由图标
        Text(
            text = reason.icon,
            fontSize = 20.sp
        )

        Spacer(modifier = Modifier.width(12.dp))

        // 理由文本
        Text(
            text = reason.label,
            color = if (isSelected) {
                // A selected label uses onPrimaryContainer, the Material color meant for content
                // drawn on a primaryContainer surface.
                MaterialTheme.colorScheme.onPrimaryContainer
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            fontSize = 15.sp,
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal
        )
        // This weighted spacer takes all remaining width, which pushes the check icon to the right
        // edge while the label keeps only its own width.
        Spacer(modifier = Modifier.weight(1f))

        // 选中标记
        if (isSelected) {
            // The icon appears only when selected, and its contentDescription lets screen readers
            // announce the selected state.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "已选中",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
