/*
 * A request body with one message key; Moshi omits it when it is null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class ReplyToRequestDTO(
    @Json(name = "message") val message: kotlin.String? = null
)
