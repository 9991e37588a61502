/*
 * Holds one chat room's owner details, name, cover, type, password and recommendation flags,
 * online count and optional creation time.
 */
package xin.banghua.jd_chat.repository

data class RoomEntry(
    val roomId: String,
    val ownerUserId: Long,
    val ownerNickname: String,
    val ownerAvatar: String?,
    val roomName: String,
    val roomCover: String?,
    val roomType: String,
    val hasPassword: Boolean,
    val isRecommended: Boolean,
    val onlineCount: Int,
    val createdAt: Long?
)
