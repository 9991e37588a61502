package xin.banghua.base.ui.preview

/**
 * 评论项（支持二级评论）
 */
data class CommentItem(
        val id: Int,
        val user: UserInfoDynamic,
        val content: String,
        val timeAgo: String,
        val likes: Int,
        val replyCount: Int, // 回复数量
        val replies: List<CommentItem>, // 回复列表
        val isLiked: Boolean,
        val parentId: Int? = null, // 父评论ID，null表示是一级评论
        val level: Int = 0, // 回复层级：0=一级评论，1=二级评论
        val replyToUser: UserInfoDynamic? = null // 二级评论回复的目标用户
)
