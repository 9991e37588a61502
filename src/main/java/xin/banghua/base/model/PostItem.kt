package xin.banghua.base.model

/**
 * 帖子数据类
 */
data class PostItem(
    val id: Int,
    val user: PostUser,
    val title: String,
    val content: String,
    val images: List<PostImage>,
    val timeAgo: String,
    val location: String,
    val views: Int,
    val likes: Int,
    val comments: Int,
    val favorites: Int,
    val shares: Int,
    val isLiked: Boolean,
    val isFavorited: Boolean,
    val heightRatio: Float = 1.0f,
    val coverUrl: String? = null,
    val videoUrl: String? = null,
    val postType: String = "text",
    val cityName: String? = null,
    val adcode: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val distance: Double? = null,
    val category: String = "general",
    val tags: List<String> = emptyList(),
    val moderationStatus: String? = null,
    val moderationRejectReason: String? = null,
    val isPaid: Boolean = false,
    val price: Long = 0L,
    val seriesId: Long? = null,
    val chapterNumber: Int? = null,
    val seriesTitle: String? = null,
    val previewContent: String? = null
)
