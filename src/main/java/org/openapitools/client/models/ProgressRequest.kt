package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 更新进度请求
 * @param postId 帖子ID
 * @param seriesId 系列ID
 * @param progressPercent 阅读进度
 * @param lastPosition 最后位置标识
 */
data class ProgressRequest(

    @Json(name = "postId")
    val postId: kotlin.Long? = null,

    @Json(name = "seriesId")
    val seriesId: kotlin.Long? = null,

    @Json(name = "progressPercent")
    val progressPercent: java.math.BigDecimal? = null,

    @Json(name = "lastPosition")
    val lastPosition: kotlin.String? = null
) {

}
