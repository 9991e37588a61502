/*
 * Draws the member-count label for the top bar's member button: an 18 dp people icon tinted with
 * the primary color, a 4 dp gap, and 13 sp text in the secondary text color.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import xin.banghua.base.common.ui.theme.JHTheme

// 顶部栏成员按钮的内容：成员图标加成员数量。
internal class ChatRoomTopBarMemberCount(
    private val memberCount: Int,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The contentDescription gives screen readers a label for an icon that has no visible text
        // of its own.
        Icon(
            imageVector = Icons.Default.People,
            contentDescription = "房间成员",
            modifier = Modifier.size(18.dp),
            tint = JHTheme.Colors.primary,
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The count is inserted as-is, neither formatted nor capped; for example, memberCount 12
        // renders as 成员(12).
        Text(
            text = "成员($memberCount)",
            fontSize = 13.sp,
            color = JHTheme.Colors.textSecondary,
        )
    }
}
