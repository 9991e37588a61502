package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 重置密码请求
 *
 * @param code 验证码
 * @param newPassword 新密码
 */

data class ResetPasswordRequest (

    @Json(name = "phone")
    val phone: kotlin.String,

    /* 验证码 */
    @Json(name = "code")
    val code: kotlin.String,

    /* 新密码 */
    @Json(name = "newPassword")
    val newPassword: kotlin.String

)
