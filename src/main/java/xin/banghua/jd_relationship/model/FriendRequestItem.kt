package xin.banghua.jd_relationship.model

/**
 * 好友申请项
 */
data class FriendRequestItem(
    val id: Long,
    val requesterId: Long,
    val targetId: Long,
    val relationType: String = "FRIEND",
    val message: String = "",
    val status: String = "PENDING",
    val createdAt: String = "",
    val respondedAt: String? = null,
    val requester: FriendRequestUser? = null,
    val target: FriendRequestUser? = null,
    val hasReplies: Boolean = false,
)
