package xin.banghua.base.ui.preview

/**
 * 成长里程碑
 */
data class Milestone(
    val id: Int,
    val title: String,
    val description: String,
    val category: GrowthCategory,
    val date: String
)
