/*
 * Draws a notification group heading as bold 14sp text in the theme's primary text color, shaped
 * to be called as lazy list item content.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

internal class NotificationGroupTitle(private val groupTitle: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(groupTitle, color = JHTheme.Colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Companion.Bold)
    }
}
