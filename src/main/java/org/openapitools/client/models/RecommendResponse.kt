package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * @param postIds 帖子ID列表
 * @param page 当前页码
 * @param propertySize 每页大小
 * @param hasMore 是否有更多数据
 * @param filteredCount 过滤掉的帖子数
 */
data class RecommendResponse (

    @Json(name = "postIds")
    val postIds: kotlin.collections.List<kotlin.Long>? = null,

    @Json(name = "page")
    val page: kotlin.Int? = null,

    @Json(name = "size")
    val propertySize: kotlin.Int? = null,

    @Json(name = "hasMore")
    val hasMore: kotlin.Boolean? = null,

    @Json(name = "filteredCount")
    val filteredCount: kotlin.Int? = null

)
