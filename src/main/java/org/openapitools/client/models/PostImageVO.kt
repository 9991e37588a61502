/*
 * Maps one post image to and from JSON through Moshi, with every field nullable and defaulting to
 * null when the key is absent.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Unlike PostImage, it has no post reference, moderation fields or timestamp.
 */
data class PostImageVO(

    @Json(name = "id")
    val id: kotlin.Long? = null,

    @Json(name = "url")
    val url: kotlin.String? = null,

    @Json(name = "width")
    val width: kotlin.Int? = null,

    @Json(name = "height")
    val height: kotlin.Int? = null,

    @Json(name = "sortOrder")
    val sortOrder: kotlin.Int? = null,

    @Json(name = "icon")
    val icon: kotlin.String? = null,

    @Json(name = "color")
    val color: kotlin.String? = null

)
