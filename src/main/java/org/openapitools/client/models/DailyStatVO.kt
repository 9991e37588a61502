package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 每日数据统计
 *
 * @param date 日期
 * @param impressions 作品被看到的次数
 * @param reads 打开的次数
 * @param interactions 互动总数
 * @param likes 点赞数
 * @param comments 评论数
 * @param favorites 收藏数
 * @param shares 分享数
 */
data class DailyStatVO(
    @Json(name = "date") val date: String? = null,
    @Json(name = "impressions") val impressions: Int? = null,
    @Json(name = "reads") val reads: Int? = null,
    @Json(name = "interactions") val interactions: Int? = null,
    @Json(name = "likes") val likes: Int? = null,
    @Json(name = "comments") val comments: Int? = null,
    @Json(name = "favorites") val favorites: Int? = null,
    @Json(name = "shares") val shares: Int? = null
)
