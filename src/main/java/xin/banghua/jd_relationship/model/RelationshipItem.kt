package xin.banghua.jd_relationship.model

/**
 * 关系列表项
 */
data class RelationshipItem(
    val user: RelationshipUser,
    val type: RelationshipType,
    val followTime: String,
    val canUnfollow: Boolean = true
)
