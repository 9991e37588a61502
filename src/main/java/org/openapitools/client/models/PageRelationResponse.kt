/*
 * One page of RelationResponse rows plus last and totalElements; any missing key leaves null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class PageRelationResponse(
    @Json(name = "content") val content: kotlin.collections.List<RelationResponse>? = null,
    @Json(name = "last") val last: kotlin.Boolean? = null,
    @Json(name = "totalElements") val totalElements: kotlin.Long? = null
)
