/*
 * Carries one required refresh token, serialized by Moshi under the key "refreshToken".
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class RefreshTokenRequest (

    @Json(name = "refreshToken")
    val refreshToken: kotlin.String

)
