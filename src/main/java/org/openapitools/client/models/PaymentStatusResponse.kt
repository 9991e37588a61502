/*
 * Holds a fuller payment record than PaymentResponse, adding the channel order number, refund
 * amount, payment time, product, goods name and attach text. It uses the same nullable,
 * null-default Moshi key mapping and declares the same three enums again as its own nested types.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi has no built-in java.time adapter, so the Moshi instance used for this class needs one for
 * OffsetDateTime, or paidAt cannot be read.
 */
data class PaymentStatusResponse(

    @Json(name = "orderNo")
    val orderNo: kotlin.String? = null,

    @Json(name = "outOrderNo")
    val outOrderNo: kotlin.String? = null,

    @Json(name = "bizType")
    val bizType: PaymentStatusResponse.BizType? = null,

    @Json(name = "channel")
    val channel: PaymentStatusResponse.Channel? = null,

    @Json(name = "channelOrderNo")
    val channelOrderNo: kotlin.String? = null,

    @Json(name = "status")
    val status: PaymentStatusResponse.Status? = null,

    @Json(name = "totalAmount")
    val totalAmount: kotlin.Long? = null,

    @Json(name = "refundAmount")
    val refundAmount: kotlin.Long? = null,

    @Json(name = "paidAt")
    val paidAt: java.time.OffsetDateTime? = null,

    @Json(name = "productId")
    val productId: kotlin.String? = null,

    @Json(name = "goodsName")
    val goodsName: kotlin.String? = null,

    @Json(name = "attach")
    val attach: kotlin.String? = null

) {

    /**
    * bizType
    *
    * Values: mALL,rECHARGECARD,gOLDCOIN,pAIDCONTENT,sUBSCRIPTION
    */
    @JsonClass(generateAdapter = false)
    enum class BizType(val value: kotlin.String) {
        /**
         * These constants match PaymentResponse.BizType, but the type is distinct, so converting
         * between the two needs a lookup, such as matching value strings.
         */
        @Json(name = "MALL") mALL("MALL"),
        @Json(name = "RECHARGE_CARD") rECHARGECARD("RECHARGE_CARD"),
        @Json(name = "GOLD_COIN") gOLDCOIN("GOLD_COIN"),
        @Json(name = "PAID_CONTENT") pAIDCONTENT("PAID_CONTENT"),
        @Json(name = "SUBSCRIPTION") sUBSCRIPTION("SUBSCRIPTION");
    }

    /**
    * channel
    *
    * Values: wECHAT,aLIPAY,aPPLE
    */
    @JsonClass(generateAdapter = false)
    enum class Channel(val value: kotlin.String) {
        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }

    /**
    * status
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
