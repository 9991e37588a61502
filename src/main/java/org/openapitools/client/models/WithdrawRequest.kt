/*
 * Models a withdrawal request for Moshi JSON; amount, channel and payee account must be given,
 * while the payee real name may stay null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class WithdrawRequest (
    @Json(name = "earnCoinAmount")
    val earnCoinAmount: kotlin.Long,
    @Json(name = "channel")
    val channel: WithdrawRequest.Channel,
    @Json(name = "payeeAccount")
    val payeeAccount: kotlin.String,
    @Json(name = "payeeRealName")
    val payeeRealName: kotlin.String? = null
) {

    /**
     * Values: wECHAT,aLIPAY,aPPLE
     */
    @JsonClass(generateAdapter = false)
    enum class Channel(val value: kotlin.String) {
        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }
}
