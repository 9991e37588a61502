package xin.banghua.jd_moderation.model

/**
 * 提交举报请求。
 */
data class ReportRequest(
    val targetType: String,
    val targetId: Long,
    val reason: String,
    val description: String? = null,
    val images: List<String>? = null
)
