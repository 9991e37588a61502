package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 拒绝请求
 *
 * @param reason 拒绝原因
 * @param banUser 是否同时封禁用户
 */
data class RejectRequest (
    @Json(name = "reason")
    val reason: kotlin.String,
    @Json(name = "banUser")
    val banUser: kotlin.Boolean? = null
)
