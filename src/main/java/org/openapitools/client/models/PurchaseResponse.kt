package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 购买结果
 * @param purchaseId 购买记录ID
 * @param postId 帖子ID
 * @param price 支付金额
 */
data class PurchaseResponse (

    @Json(name = "purchaseId")
    val purchaseId: kotlin.String? = null,

    @Json(name = "postId")
    val postId: kotlin.Long? = null,

    @Json(name = "price")
    val price: kotlin.Long? = null

)
