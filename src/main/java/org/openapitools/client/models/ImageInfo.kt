package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 图片信息
 * @param url 完整图片URL
 * @param width 宽度
 * @param height 高度
 */
data class ImageInfo (

    /* 完整图片URL */
    @Json(name = "url")
    val url: kotlin.String,

    /* 宽度 */
    @Json(name = "width")
    val width: kotlin.Int,

    /* 高度 */
    @Json(name = "height")
    val height: kotlin.Int

)
