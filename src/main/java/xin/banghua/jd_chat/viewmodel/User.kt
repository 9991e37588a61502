/*
 * Holds a user's id and nickname, with default avatar emoji and color.
 */
package xin.banghua.jd_chat.viewmodel

data class User(
    val id: Long,
    val nickname: String,
    val avatar: String? = null,
    val avatarEmoji: String = "👤",
    val avatarColor: String = "#B7D9FF"
)
