package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 加入直播间请求
 * @param userId 用户ID
 * @param nickname 昵称
 * @param avatar 头像URL
 * @param jwtToken JWT 认证令牌
 */
data class JoinRequest (

    /* 用户ID */
    @Json(name = "userId")
    val userId: kotlin.Long? = null,

    /* 昵称 */
    @Json(name = "nickname")
    val nickname: kotlin.String? = null,

    /* 头像URL */
    @Json(name = "avatar")
    val avatar: kotlin.String? = null,

    /* JWT 认证令牌 */
    @Json(name = "jwtToken")
    val jwtToken: kotlin.String? = null

)
