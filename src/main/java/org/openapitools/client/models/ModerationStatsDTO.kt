package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 审核统计数据
 *
 * @param pendingCount 待审核
 * @param aiRejectedCount AI 拒绝数
 * @param urgentCount 紧急数
 * @param todayReviewedCount 今日已审
 * @param rejectRate 拒绝率
 * @param passedCount 通过数
 * @param rejectedCount 拒绝数
 * @param reportPendingCount 待处理举报数
 * @param appealCount 申诉数
 */
data class ModerationStatsDTO (
    @Json(name = "pendingCount")
    val pendingCount: kotlin.Long? = null,
    @Json(name = "aiRejectedCount")
    val aiRejectedCount: kotlin.Long? = null,
    @Json(name = "urgentCount")
    val urgentCount: kotlin.Long? = null,
    @Json(name = "todayReviewedCount")
    val todayReviewedCount: kotlin.Long? = null,
    @Json(name = "rejectRate")
    val rejectRate: kotlin.Double? = null,
    @Json(name = "passedCount")
    val passedCount: kotlin.Long? = null,
    @Json(name = "rejectedCount")
    val rejectedCount: kotlin.Long? = null,
    @Json(name = "reportPendingCount")
    val reportPendingCount: kotlin.Long? = null,
    @Json(name = "appealCount")
    val appealCount: kotlin.Long? = null
)
