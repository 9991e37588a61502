package xin.banghua.base.ui.preview

// 数据模型
data class DynamicItem(
    val id: Int,
    val user: UserInfo,
    val content: String,
    val mediaItemDynamics: List<MediaItemDynamic>,
    val timeAgo: String,
    val location: String,
    val views: Int,
    val likes: Int,
    val comments: Int,
    val shares: Int,
    val isLiked: Boolean,
    val isFavorited: Boolean
)
