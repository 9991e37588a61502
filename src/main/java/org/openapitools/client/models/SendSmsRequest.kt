package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 发送短信验证码请求
 *
 * @param phone 手机号
 * @param type 验证码类型
 */

data class SendSmsRequest (

    @Json(name = "phone")
    val phone: kotlin.String,

    /* 验证码类型 */
    @Json(name = "type")
    val type: kotlin.Int? = null

)
