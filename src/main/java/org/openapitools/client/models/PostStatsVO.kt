package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 文章数据统计
 * @param postId 文章ID
 * @param postTitle 文章标题
 * @param dateRange 日期范围
 * @param impressions 曝光量
 * @param reads 阅读量
 * @param likes 点赞数
 * @param comments 评论数
 * @param favorites 收藏数
 * @param shares 分享数
 * @param interactions 互动总数
 * @param readRate 阅读率
 * @param interactionRate 互动率
 * @param dailyStats 每日统计
 */
data class PostStatsVO (
    @Json(name = "postId")
    val postId: Long? = null,
    @Json(name = "postTitle")
    val postTitle: String? = null,
    @Json(name = "dateRange")
    val dateRange: String? = null,
    @Json(name = "impressions")
    val impressions: Int? = null,
    @Json(name = "reads")
    val reads: Int? = null,
    @Json(name = "likes")
    val likes: Int? = null,
    @Json(name = "comments")
    val comments: Int? = null,
    @Json(name = "favorites")
    val favorites: Int? = null,
    @Json(name = "shares")
    val shares: Int? = null,
    @Json(name = "interactions")
    val interactions: Int? = null,
    @Json(name = "readRate")
    val readRate: Double? = null,
    @Json(name = "interactionRate")
    val interactionRate: Double? = null,
    @Json(name = "dailyStats")
    val dailyStats: kotlin.collections.List<DailyStatVO>? = null
) {

}
