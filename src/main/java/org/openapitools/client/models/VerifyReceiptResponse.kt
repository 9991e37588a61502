/*
 * Describes the JSON reply to a receipt check, which Moshi reads field by field through the @Json
 * names. Each property is nullable with a null default, so a missing key leaves that field null.
 * The nested Status enum turns the server's upper-case status text into constants, and each
 * constant keeps that text in value.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 验证收据响应体
 */
data class VerifyReceiptResponse(

    @Json(name = "orderNo")
    val orderNo: kotlin.String? = null,

    @Json(name = "status")
    val status: VerifyReceiptResponse.Status? = null,

    @Json(name = "channelOrderNo")
    val channelOrderNo: kotlin.String? = null,

    @Json(name = "productId")
    val productId: kotlin.String? = null,

    @Json(name = "sandbox")
    val sandbox: kotlin.Boolean? = null,

    @Json(name = "expiresDate")
    val expiresDate: kotlin.String? = null,

    @Json(name = "transactions")
    val transactions: kotlin.collections.List<ReceiptTransaction>? = null

) {

    /**
     * 订单状态 (PENDING, PAID, FAILED, CLOSED, REFUNDING, REFUNDED, PARTIAL_REFUND)
     *
     * Values: pENDING,pAID,fAILED,cLOSED,rEFUNDING,rEFUNDED,pARTIALREFUND
     */

    @JsonClass(generateAdapter = false)
    enum class Status(val value: kotlin.String) {
        @Json(name = "PENDING") pENDING("PENDING"),
        @Json(name = "PAID") pAID("PAID"),
        @Json(name = "FAILED") fAILED("FAILED"),
        @Json(name = "CLOSED") cLOSED("CLOSED"),
        @Json(name = "REFUNDING") rEFUNDING("REFUNDING"),
        @Json(name = "REFUNDED") rEFUNDED("REFUNDED"),
        @Json(name = "PARTIAL_REFUND") pARTIALREFUND("PARTIAL_REFUND");
    }
}
