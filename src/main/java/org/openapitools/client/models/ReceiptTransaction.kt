package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 交易信息
 * @param transactionId 交易ID
 * @param productId 商品ID
 * @param purchaseDate 购买时间
 * @param expiresDate 过期时间
 * @param trialPeriod 是否试用期
 */
data class ReceiptTransaction (

    @Json(name = "transactionId")
    val transactionId: kotlin.String? = null,

    @Json(name = "productId")
    val productId: kotlin.String? = null,

    @Json(name = "purchaseDate")
    val purchaseDate: kotlin.String? = null,

    @Json(name = "expiresDate")
    val expiresDate: kotlin.String? = null,

    @Json(name = "trialPeriod")
    val trialPeriod: kotlin.Boolean? = null

)
