package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 用户信息
 */
data class UserInfo(

    @Json(name = "id")
    val id: kotlin.Long? = null,

    @Json(name = "nickname")
    val nickname: kotlin.String? = null,

    @Json(name = "avatar")
    val avatar: kotlin.String? = null,

    @Json(name = "avatarEmoji")
    val avatarEmoji: kotlin.String? = null,

    @Json(name = "avatarColor")
    val avatarColor: kotlin.String? = null

)
