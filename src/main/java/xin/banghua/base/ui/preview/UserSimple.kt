/*
 * Immutable value type with a user's id, nickname, emoji avatar, color, online flag and optional
 * avatar.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class UserSimple(
    val id: Int,
    val nickname: String,
    val avatarEmoji: String,
    val avatarColor: Color,
    val isOnline: Boolean,
    val avatar: String? = null
)
