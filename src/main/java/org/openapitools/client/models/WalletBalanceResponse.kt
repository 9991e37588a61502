/*
 * Carries a wallet balance as JSON through Moshi: each @Json name maps one key to a nullable Long,
 * so a missing key leaves its field at the null default.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class WalletBalanceResponse (
    @Json(name = "userId")
    val userId: kotlin.Long? = null,
    @Json(name = "goldCoin")
    val goldCoin: kotlin.Long? = null,
    @Json(name = "totalRecharge")
    val totalRecharge: kotlin.Long? = null,
    @Json(name = "totalConsume")
    val totalConsume: kotlin.Long? = null,
    @Json(name = "earnCoin")
    val earnCoin: kotlin.Long? = null,
    @Json(name = "totalEarn")
    val totalEarn: kotlin.Long? = null,
    @Json(name = "totalWithdraw")
    val totalWithdraw: kotlin.Long? = null
)
