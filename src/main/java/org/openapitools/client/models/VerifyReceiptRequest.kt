package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 验证收据请求体
 */
data class VerifyReceiptRequest(

    /* 订单号 */
    @Json(name = "orderNo")
    val orderNo: kotlin.String,

    @Json(name = "receiptData")
    val receiptData: kotlin.String

)
