/*
 * Shows an unread count as its plain decimal text, shaped to fill a row slot such as a badge.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class NotificationUnreadBadge(private val unreadCount: Long) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(unreadCount.toString())
    }
}
