/*
 * Renders the member at the given index through MemberItem, so the lazy list can animate that row
 * when its position changes.
 */
package xin.banghua.jd_chat.chatroom

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// 主播列表中单个成员项的内容，带位置变化动画。
class BroadcasterListItemContent(
    private val items: List<RoomMember>,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val member = items[index]
        // animateItemPlacement is a LazyItemScope extension, so the modifier must be built inside
        // with(scope).
        MemberItem(member, with(scope) { Modifier.animateItemPlacement() })
    }
}
