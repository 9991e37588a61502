/*
 * A sticker record in which unicode and imageUrl are separate nullable fields, so either, both or
 * neither may arrive.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class StickerInfo(
    @Json(name = "id") val id: kotlin.String? = null,
    @Json(name = "name") val name: kotlin.String? = null,
    @Json(name = "unicode") val unicode: kotlin.String? = null,
    @Json(name = "imageUrl") val imageUrl: kotlin.String? = null
)
