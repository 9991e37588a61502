package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 附近用户视图对象
 */
data class UserNearbyVO(

    @Json(name = "userId")
    val userId: kotlin.Long? = null,

    @Json(name = "nickname")
    val nickname: kotlin.String? = null,

    @Json(name = "avatar")
    val avatar: kotlin.String? = null,

    @Json(name = "gender")
    val gender: kotlin.String? = null,

    @Json(name = "city")
    val city: kotlin.String? = null,

    @Json(name = "distance")
    val distance: kotlin.Double? = null,

    @Json(name = "distanceText")
    val distanceText: kotlin.String? = null,

    @Json(name = "updatedAt")
    val updatedAt: kotlin.String? = null

)
