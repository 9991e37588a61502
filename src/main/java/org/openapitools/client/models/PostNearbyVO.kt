package org.openapitools.client.models

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * 附近帖子列表项 VO
 *
 * @param title 帖子标题
 * @param contentSummary 内容摘要
 * @param location 位置名称
 * @param cityName 城市名称
 * @param province 省份
 * @param images 图片列表
 * @param coverUrl 封面图
 * @param postType 帖子类型
 * @param category 帖子分类
 * @param tags 标签列表
 * @param distance 距离
 * @param distanceText 距离文本
 * @param timeAgo 时间描述
 */

data class PostNearbyVO (

    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "author")
    val author: AuthorSimpleInfo? = null,

    /* 帖子标题 */
    @Json(name = "title")
    val title: String? = null,

    /* 内容摘要 */
    @Json(name = "contentSummary")
    val contentSummary: String? = null,

    /* 位置名称 */
    @Json(name = "location")
    val location: String? = null,

    /* 城市名称 */
    @Json(name = "cityName")
    val cityName: String? = null,

    /* 省份 */
    @Json(name = "province")
    val province: String? = null,

    @Json(name = "adcode")
    val adcode: String? = null,

    @Json(name = "firstImage")
    val firstImage: FirstImageInfo? = null,

    /* 图片列表 */
    @Json(name = "images")
    val images: List<PostImageVO>? = null,

    @Json(name = "likeCount")
    val likeCount: Int? = null,

    @Json(name = "commentCount")
    val commentCount: Int? = null,

    @Json(name = "viewCount")
    val viewCount: Int? = null,

    /* 封面图 */
    @Json(name = "coverUrl")
    val coverUrl: String? = null,

    /* 帖子类型 */
    @Json(name = "postType")
    val postType: String? = null,

    /* 帖子分类 */
    @Json(name = "category")
    val category: String? = null,

    /* 标签列表 */
    @Json(name = "tags")
    val tags: List<String>? = null,

    @Json(name = "isPaid")
    val isPaid: Boolean? = null,

    @Json(name = "price")
    val price: Long? = null,

    @Json(name = "seriesId")
    val seriesId: Long? = null,

    @Json(name = "chapterNumber")
    val chapterNumber: Int? = null,

    @Json(name = "seriesTitle")
    val seriesTitle: String? = null,

    /* 距离 */
    @Json(name = "distance")
    val distance: Double? = null,

    /* 距离文本 */
    @Json(name = "distanceText")
    val distanceText: String? = null,

    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,

    /* 时间描述 */
    @Json(name = "timeAgo")
    val timeAgo: String? = null

)
