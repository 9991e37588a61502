package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 发起退款请求
 * @param orderNo 订单号
 * @param refundAmount 退款金额
 * @param totalAmount 原订单总金额
 * @param reason 退款原因
 */
data class RefundRequest (

    @Json(name = "orderNo")
    val orderNo: kotlin.String,

    @Json(name = "refundAmount")
    val refundAmount: kotlin.Long,

    @Json(name = "totalAmount")
    val totalAmount: kotlin.Long? = null,

    @Json(name = "reason")
    val reason: kotlin.String? = null

)
