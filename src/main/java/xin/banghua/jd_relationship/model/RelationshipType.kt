package xin.banghua.jd_relationship.model

/**
 * Used as RelationshipItem.type, marking which list an entry belongs to.
 */
enum class RelationshipType {
    FOLLOWING,      // 关注
    FOLLOWERS,      // 粉丝
    MUTUAL,         // 互相关注
    FRIEND,         // 好友列表
    BLOCK           // 拉黑列表
}
