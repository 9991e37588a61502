/*
 * Holds one post as it appears in a list response, mapped from JSON by Moshi through the @Json key
 * on each property. Every property is nullable and defaults to null, so a key missing from the
 * payload leaves that property null rather than failing the parse. Moderation state is read into
 * the nested enum, while author, first image and images are read into other model classes.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

/**
 * createdAt is an OffsetDateTime, which Moshi can only read if an adapter for that type is
 * registered on the Moshi instance.
 */
data class PostListVO(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "author") val author: AuthorSimpleInfo? = null,

    @Json(name = "title") val title: String? = null,

    @Json(name = "contentSummary") val contentSummary: String? = null,
    @Json(name = "content") val content: String? = null,

    @Json(name = "location") val location: String? = null,
    @Json(name = "cityName") val cityName: String? = null,
    @Json(name = "province") val province: String? = null,
    @Json(name = "adcode") val adcode: String? = null,
    @Json(name = "latitude") val latitude: Double? = null,
    @Json(name = "longitude") val longitude: Double? = null,
    @Json(name = "distance") val distance: Double? = null,

    @Json(name = "firstImage") val firstImage: FirstImageInfo? = null,

    @Json(name = "images") val images: List<PostImageVO>? = null,

    @Json(name = "likeCount") val likeCount: Int? = null,
    @Json(name = "commentCount") val commentCount: Int? = null,
    @Json(name = "favoriteCount") val favoriteCount: Int? = null,
    @Json(name = "shareCount") val shareCount: Int? = null,
    @Json(name = "viewCount") val viewCount: Int? = null,

    @Json(name = "isLiked") val isLiked: Boolean? = null,
    @Json(name = "isFavorited") val isFavorited: Boolean? = null,
    @Json(name = "heightRatio") val heightRatio: Float? = null,

    @Json(name = "videoUrl") val videoUrl: String? = null,

    @Json(name = "moderationStatus") val moderationStatus: ModerationStatus? = null,
    @Json(name = "moderationRejectReason") val moderationRejectReason: String? = null,
    /** 视频封面 */
    @Json(name = "coverUrl") val coverUrl: String? = null,
    @Json(name = "postType") val postType: String? = null,
    @Json(name = "category") val category: String? = null,
    /** 标签列表 */
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "isPaid") val isPaid: Boolean? = null,
    @Json(name = "price") val price: Long? = null,
    @Json(name = "seriesId") val seriesId: Long? = null,
    @Json(name = "chapterNumber") val chapterNumber: Int? = null,
    /** 所属系列标题 */
    @Json(name = "seriesTitle") val seriesTitle: String? = null,
    /** 免费预览内容 */
    @Json(name = "previewContent") val previewContent: String? = null,
    @Json(name = "createdAt") val createdAt: java.time.OffsetDateTime? = null,
    @Json(name = "timeAgo") val timeAgo: String? = null
) {
    // Setting generateAdapter to false means no generated adapter is used, so Moshi's built-in
    // enum handling matches each wire string against the constants' @Json names, and a string
    // matching none of them fails the parse.
    @JsonClass(generateAdapter = false)
    enum class ModerationStatus(val value: String) {
        @Json(name = "pending") pending("pending"),
        @Json(name = "reviewing") reviewing("reviewing"),
        @Json(name = "passed") passed("passed"),
        @Json(name = "rejected") rejected("rejected"),
        @Json(name = "manual_review") manualReview("manual_review");
    }
}
