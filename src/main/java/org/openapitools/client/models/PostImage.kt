package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * @param id 图片 ID
 * @param post 所属帖子
 * @param imageUrl 图片地址
 * @param width 图片宽度
 * @param height 图片高度
 * @param sortOrder 排序值
 * @param mediaType 媒体类型
 * @param moderationStatus 媒体审核状态
 * @param moderationContentId 审核投稿 ID
 * @param createdAt 创建时间
 */
data class PostImage(

    /* 图片 ID */
    @Json(name = "id")
    val id: kotlin.Long? = null,

    /* 所属帖子 */
    @Json(name = "post")
    val post: Post? = null,

    /* 图片地址 */
    @Json(name = "imageUrl")
    val imageUrl: kotlin.String? = null,

    /* 图片宽度 */
    @Json(name = "width")
    val width: kotlin.Int? = null,

    /* 图片高度 */
    @Json(name = "height")
    val height: kotlin.Int? = null,

    /* 排序值 */
    @Json(name = "sortOrder")
    val sortOrder: kotlin.Int? = null,

    /* 媒体类型 */
    @Json(name = "mediaType")
    val mediaType: kotlin.String? = null,

    /* 媒体审核状态 */
    @Json(name = "moderationStatus")
    val moderationStatus: kotlin.String? = null,

    /* 审核投稿 ID */
    @Json(name = "moderationContentId")
    val moderationContentId: kotlin.Long? = null,

    /* 创建时间 */
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null

)
