package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 登录请求
 * @param phone 手机号
 * @param code 验证码
 * @param password 密码（可选）
 */
data class LoginRequest (

    /* 手机号 */
    @Json(name = "phone")
    val phone: kotlin.String,

    /* 验证码 */
    @Json(name = "code")
    val code: kotlin.String? = null,

    /* 密码（可选） */
    @Json(name = "password")
    val password: kotlin.String? = null

)
