/*
 * A body with one remark key; Moshi drops it when remark is null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class UpdateRemarkRequest(
    @Json(name = "remark") val remark: kotlin.String? = null
)
