package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 充值请求
 * @param coinNum 充值数量
 */
data class RechargeRequest (

    @Json(name = "coinNum")
    val coinNum: kotlin.Long

)
