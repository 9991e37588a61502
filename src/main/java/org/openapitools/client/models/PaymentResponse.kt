/*
 * Holds a payment reply decoded by Moshi. Each @Json name is the JSON key for its property, and
 * every property is nullable with a null default, so an absent key leaves that field null. Three
 * nested enums turn the bizType, channel and status strings into constants.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * payData is typed Map<String, Any>, so Moshi fills it with maps, lists, strings, booleans and
 * doubles; a JSON 5 arrives as 5.0.
 */
data class PaymentResponse(

    @Json(name = "orderNo")
    val orderNo: kotlin.String? = null,

    @Json(name = "outOrderNo")
    val outOrderNo: kotlin.String? = null,

    @Json(name = "bizType")
    val bizType: PaymentResponse.BizType? = null,

    @Json(name = "channel")
    val channel: PaymentResponse.Channel? = null,

    @Json(name = "status")
    val status: PaymentResponse.Status? = null,

    @Json(name = "totalAmount")
    val totalAmount: kotlin.Long? = null,

    @Json(name = "payData")
    val payData: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null,

    @Json(name = "payUrl")
    val payUrl: kotlin.String? = null

) {

    /**
    * bizType
    *
    * Values: mALL,rECHARGECARD,gOLDCOIN,pAIDCONTENT,sUBSCRIPTION
    */
    @JsonClass(generateAdapter = false)
    enum class BizType(val value: kotlin.String) {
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
