/*
 * Holds a user's id, nickname and optional avatar, plus a fallback record built from the id alone.
 */
package xin.banghua.jd_chat.repository

data class UserInfo(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
) {
    companion object {
        const val AVATAR_EMOJI = "👤"
        const val AVATAR_COLOR = "#B7D9FF"

        /**
         * For id 42 this gives nickname "用户42" with a null avatar.
         */
        fun placeholder(userId: Long): UserInfo =
            UserInfo(userId = userId, nickname = "用户$userId", avatar = null)
    }
}
