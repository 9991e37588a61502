/*
 * Holds one post as exchanged with the API, mapped to JSON by Moshi through the @Json key names.
 * Every property is nullable and defaults to null, so a key missing from the payload decodes to
 * null rather than failing. Callers must therefore null-check even basic fields such as id or
 * title. Decoding createdAt needs an OffsetDateTime adapter on the Moshi instance, since Moshi has
 * none built in. The nested ModerationStatus enum turns the moderation string into a typed
 * constant.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

/**
 * 帖子 VO
 * @param isLiked  当前用户是否已点赞
 * @param isFavorited  当前用户是否已收藏
 * @param shareCount  转发计数
 */
data class PostVO(

    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "author")
    val author: AuthorInfo? = null,

    @Json(name = "title")
    val title: String? = null,

    @Json(name = "content")
    val content: String? = null,

    @Json(name = "location")
    val location: String? = null,

    @Json(name = "cityName")
    val cityName: String? = null,

    @Json(name = "province")
    val province: String? = null,

    @Json(name = "adcode")
    val adcode: String? = null,

    @Json(name = "latitude")
    val latitude: Double? = null,

    @Json(name = "longitude")
    val longitude: Double? = null,

    @Json(name = "distance")
    val distance: Double? = null,

    @Json(name = "images")
    val images: List<PostImageVO>? = null,

    @Json(name = "viewCount")
    val viewCount: Int? = null,

    @Json(name = "likeCount")
    val likeCount: Int? = null,

    @Json(name = "commentCount")
    val commentCount: Int? = null,

    @Json(name = "favoriteCount")
    val favoriteCount: Int? = null,

    @Json(name = "shareCount")
    val shareCount: Int? = null,

    @Json(name = "isLiked")
    val isLiked: Boolean? = null,

    @Json(name = "isFavorited")
    val isFavorited: Boolean? = null,

    @Json(name = "heightRatio")
    val heightRatio: Float? = null,

    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,

    @Json(name = "timeAgo")
    val timeAgo: String? = null,

    @Json(name = "videoUrl")
    val videoUrl: String? = null,

    @Json(name = "moderationStatus")
    val moderationStatus: ModerationStatus? = null,

    @Json(name = "moderationRejectReason")
    val moderationRejectReason: String? = null,

    @Json(name = "coverUrl")
    val coverUrl: String? = null,

    @Json(name = "postType")
    val postType: String? = null,

    @Json(name = "category")
    val category: String? = null,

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

    @Json(name = "previewContent")
    val previewContent: String? = null

) {

    /**
     * 审核状态: pending, reviewing, passed, rejected, manual_review
     */
    @JsonClass(generateAdapter = false)
    enum class ModerationStatus(val value: String){
        @Json(name = "pending") pending("pending"),
        @Json(name = "reviewing") reviewing("reviewing"),
        @Json(name = "passed") passed("passed"),
        @Json(name = "rejected") rejected("rejected"),
        /**
         * Only this constant's Kotlin name differs from its wire string. Its name is
         * "manualReview" while the JSON and value are "manual_review", so building request strings
         * from the enum name would send the wrong text.
         */
        @Json(name = "manual_review") manualReview("manual_review");
    }
}
