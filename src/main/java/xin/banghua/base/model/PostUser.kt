/*
 * Holds a post author's display data and derives the avatar Color from the stored hex string each
 * time it is read.
 */
package xin.banghua.base.model

import androidx.compose.ui.graphics.Color
import xin.banghua.base.common.toColor

/**
 * 帖子用户信息模型
 */
data class PostUser(
    val id: Int,
    val nickname: String,
    val avatar: String? = null,
    val avatarEmoji: String,
    val avatarColorHex: String = "#B7D9FF",
    val isFollowed: Boolean = false
) {
    /**
     * This getter has no backing field, so each read calls toColor again, and equals and copy
     * ignore it.
     */
    val avatarColor: Color get() = avatarColorHex.toColor()
}
