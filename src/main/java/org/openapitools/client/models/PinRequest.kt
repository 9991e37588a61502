/*
 * Body carrying one required partnerUserId; a missing key fails parsing.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class PinRequest(

    @Json(name = "partnerUserId")
    val partnerUserId: kotlin.Long

)
