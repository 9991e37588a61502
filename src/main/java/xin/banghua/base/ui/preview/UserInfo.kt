/*
 * User profile with emoji avatar and colour; the avatar string defaults to null.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

data class UserInfo(
    val id: Int,
    val nickname: String,
    val avatarEmoji: String,
    val avatarColor: Color,
    val avatar: String? = null
)
