package org.openapitools.client.models

import com.squareup.moshi.Json

/* 上传结果 */
data class UploadResultVO(
    @Json(name = "id") val id: kotlin.Long? = null,
    @Json(name = "filename") val filename: kotlin.String? = null,
    @Json(name = "originalName") val originalName: kotlin.String? = null,
    @Json(name = "url") val url: kotlin.String? = null,
    @Json(name = "size") val propertySize: kotlin.Long? = null,
    @Json(name = "readableSize") val readableSize: kotlin.String? = null,
    @Json(name = "mimeType") val mimeType: kotlin.String? = null,
    @Json(name = "type") val type: kotlin.String? = null,
    @Json(name = "width") val width: kotlin.Int? = null,
    @Json(name = "height") val height: kotlin.Int? = null,
    @Json(name = "duration") val duration: kotlin.Double? = null,
    @Json(name = "versions") val versions: kotlin.collections.Map<kotlin.String, kotlin.String>? = null,
    @Json(name = "error") val error: kotlin.String? = null
)
