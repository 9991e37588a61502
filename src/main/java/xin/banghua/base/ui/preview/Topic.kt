package xin.banghua.base.ui.preview

/**
 * 话题数据类
 */
data class Topic(
    val id: Int,
    val title: String,
    val description: String,
    val emoji: String,
    val category: TopicCategory,
    val participants: Int,
    val posts: Int,
    val heatLevel: Int,
    val tags: List<String>
)
