/*
 * Nullable flags for the block state in each direction between this side and a target.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class BlockedRelationResponse (

    @Json(name = "blockedByTarget")
    val blockedByTarget: Boolean? = null,

    @Json(name = "blockingTarget")
    val blockingTarget: Boolean? = null

)
