package xin.banghua.base.ui.preview

// Stats card data
data class StatsData(
    val totalLikes: Int,
    val totalComments: Int,
    val totalShares: Int,
    val likesChange: Int,
    val commentsChange: Int,
    val sharesChange: Int,
    val engagementRate: Float, // 参与度
    val engagementChange: Float, // 参与度变化
    val dailyStats: List<DailyStat>, // 每日统计数据
    val topPosts: List<PostStat> // 热门帖子统计
)
