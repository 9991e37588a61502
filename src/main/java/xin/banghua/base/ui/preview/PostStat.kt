/*
 * Engagement counts for one post: likes, comments and shares, identified by id and title.
 */
package xin.banghua.base.ui.preview

data class PostStat(
    val id: Int,
    val title: String,
    val likes: Int,
    val comments: Int,
    val shares: Int
)
