/*
 * Renders a relationship card's button label, choosing the text and colour from the same three-way
 * choice: the unfollow style first, then the user's follow state.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme
import xin.banghua.jd_relationship.model.RelationshipItem

@Composable
internal fun RowScope.RelationshipItemCardButtonContent(
    isUnfollowButton: Boolean,
    item: RelationshipItem,
) {
    // isUnfollowButton takes priority over isFollowing, so when both are true the label is 取消关注 in
    // the secondary colour, not 已关注.
    Text(
        text = if (isUnfollowButton) {
            "取消关注"
        } else if (item.user.isFollowing) {
            "已关注"
        } else {
            "关注"
        },
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        color =
            if (isUnfollowButton) {
                JHTheme.Colors.textSecondary
            } else if (item.user.isFollowing) {
                JHTheme.Colors.textPrimary
            } else {
                // White is used only when neither flag is set.
                Color.White
            },
    )
}
