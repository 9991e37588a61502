/*
 * One message from senderId within the friend request with id requestId.
 */
package xin.banghua.jd_relationship.model

data class FriendRequestMessage(
    val id: Long,
    val requestId: Long,
    val senderId: Long,
    val content: String,
    val createdAt: String? = null,
)
