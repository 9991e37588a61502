package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 首图信息
 *
 * @param url 图片URL
 * @param width 宽度
 * @param height 高度
 */
data class FirstImageInfo(
    @Json(name = "url") val url: String? = null,
    @Json(name = "width") val width: Int? = null,
    @Json(name = "height") val height: Int? = null
)
