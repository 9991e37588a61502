package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 离开直播间请求
 * @param userId 用户ID
 */
data class LeaveRequest (

    /* 用户ID */
    @Json(name = "userId")
    val userId: kotlin.Long? = null

)
