/*
 * Immutable value type holding a user's id, nickname, emoji avatar, its color and an optional
 * avatar.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class UserInfoDynamic(
    val id: Int,
    val nickname: String,
    val avatarEmoji: String,
    val avatarColor: Color,
    val avatar: String? = null
)
