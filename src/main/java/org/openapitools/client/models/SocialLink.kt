package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * @param platform Douyin, Twitter, Weibo, etc.
 * @param link URL
 */

data class SocialLink (

    /* Douyin, Twitter, Weibo, etc. */
    @Json(name = "platform")
    val platform: kotlin.String? = null,

    /* URL */
    @Json(name = "link")
    val link: kotlin.String? = null

)
