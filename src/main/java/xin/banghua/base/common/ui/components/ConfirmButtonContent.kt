/*
 * Draws the filled body of the confirm button: a full-width box, 44 dp tall, clipped to the
 * theme's medium corner radius, filled with a horizontal gradient, with the label centered in
 * semibold. It is a RowScope extension, so it can only be called from inside a Row.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import xin.banghua.base.common.ui.theme.JHTheme

@Composable
internal fun RowScope.ConfirmButtonContent(isDanger: Boolean, confirmText: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(JHTheme.Radius.md))
            .background(
                if (isDanger) Brush.horizontalGradient(listOf(JHTheme.Colors.danger, Color(0xFFE53935)))
                else Brush.horizontalGradient(listOf(JHTheme.Colors.primary, JHTheme.Colors.secondary, JHTheme.Colors.accent))
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(text = confirmText, fontWeight = FontWeight.SemiBold)
    }
}
