package xin.banghua.jd_relationship.model

import androidx.compose.ui.graphics.Color
import xin.banghua.base.common.toColor

/**
 * 关系列表中的用户
 */
data class RelationshipUser(
    val id: Int,
    val nickname: String,
    val avatarEmoji: String = "👤",
    val avatarColorHex: String = "#B7D9FF",
    val bio: String = "",
    val postCount: Int = 0,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val isFollowing: Boolean = false,
    val isFollower: Boolean = false,
    val followTime: String = "",
    val avatarUrl: String? = null,
) {
    val avatarColor: Color
        get() = avatarColorHex.toColor()
}
