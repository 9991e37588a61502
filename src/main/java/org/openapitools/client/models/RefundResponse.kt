/*
 * Carries a refund result that Moshi reads from JSON, mapping each key to a property by its @Json
 * name.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so a reply that lacks any key still decodes.
 */
data class RefundResponse (
    @Json(name = "refundNo")
    val refundNo: kotlin.String? = null,
    @Json(name = "orderNo")
    val orderNo: kotlin.String? = null,
    @Json(name = "refundAmount")
    val refundAmount: kotlin.Long? = null,
    @Json(name = "status")
    val status: kotlin.String? = null,
    @Json(name = "channelRefundNo")
    val channelRefundNo: kotlin.String? = null,
    @Json(name = "refundTime")
    val refundTime: java.time.OffsetDateTime? = null
)
