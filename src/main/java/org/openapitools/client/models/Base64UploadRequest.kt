/*
 * Request body for an image upload; image is required, directory and filename are optional.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class Base64UploadRequest (

    @Json(name = "image")
    val image: String,

    @Json(name = "directory")
    val directory: String? = null,

    @Json(name = "filename")
    val filename: String? = null

)
