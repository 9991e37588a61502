package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 注册请求
 *
 * @param phone 手机号
 * @param code 验证码
 * @param nickname 昵称
 * @param password 密码
 */
data class RegisterRequest (
    @Json(name = "phone")
    val phone: kotlin.String,
    @Json(name = "code")
    val code: kotlin.String,
    @Json(name = "nickname")
    val nickname: kotlin.String,
    @Json(name = "password")
    val password: kotlin.String
)
