/*
 * Carries the same room fields as RoomEntry, but every field has a default (empty string, zero,
 * false or null), so an instance can be built with no arguments.
 */
package xin.banghua.jd_chat.repository

data class RoomItem(
    val roomId: String = "",
    val ownerUserId: Long = 0L,
    val ownerNickname: String = "",
    val ownerAvatar: String? = null,
    val roomName: String = "",
    val roomCover: String? = null,
    val roomType: String = "",
    val hasPassword: Boolean = false,
    val isRecommended: Boolean = false,
    val onlineCount: Int = 0,
    val createdAt: Long? = null
)
