/*
 * User in a friend request, with default emoji and hex color for its avatar.
 */
package xin.banghua.jd_relationship.model

import androidx.compose.ui.graphics.Color
import xin.banghua.base.common.toColor

/**
 * 好友申请中的用户
 */
data class FriendRequestUser(
    val id: Long,
    val nickname: String,
    val avatar: String? = null,
    val avatarEmoji: String = "👤",
    val avatarColorHex: String = "#B7D9FF",
) {
    /**
     * Parsed from avatarColorHex with toColor on each read.
     */
    val avatarColor: Color
        get() = avatarColorHex.toColor()
}
