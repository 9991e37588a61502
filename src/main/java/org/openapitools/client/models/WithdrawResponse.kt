/*
 * Models a withdrawal result read through Moshi: every field is nullable with a null default, so a
 * partial JSON object still maps, and channel and status decode into nested enums by their @Json
 * names.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class WithdrawResponse (
    @Json(name = "withdrawNo")
    val withdrawNo: kotlin.String? = null,
    @Json(name = "earnCoinAmount")
    val earnCoinAmount: kotlin.Long? = null,
    @Json(name = "realMoney")
    val realMoney: kotlin.Long? = null,
    @Json(name = "fee")
    val fee: kotlin.Long? = null,
    @Json(name = "channel")
    val channel: WithdrawResponse.Channel? = null,
    @Json(name = "status")
    val status: WithdrawResponse.Status? = null,
    @Json(name = "rejectReason")
    val rejectReason: kotlin.String? = null,
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null
) {

    /**
     * Values: wECHAT,aLIPAY,aPPLE
     */
    @JsonClass(generateAdapter = false)
    enum class Channel(val value: kotlin.String) {
        /**
         * This Channel is a separate type from WithdrawRequest.Channel with the same three values,
         * so converting between them has to go through name or value.
         */
        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }

    /**
     * Values: pENDING,pROCESSING,sUCCESS,rEJECTED,fAILED
     */
    @JsonClass(generateAdapter = false)
    enum class Status(val value: kotlin.String) {
        /**
         * A status string not listed here makes Moshi's built-in enum adapter throw a
         * JsonDataException rather than yield null.
         */
        @Json(name = "PENDING") pENDING("PENDING"),
        @Json(name = "PROCESSING") pROCESSING("PROCESSING"),
        @Json(name = "SUCCESS") sUCCESS("SUCCESS"),
        @Json(name = "REJECTED") rEJECTED("REJECTED"),
        @Json(name = "FAILED") fAILED("FAILED");
    }
}
