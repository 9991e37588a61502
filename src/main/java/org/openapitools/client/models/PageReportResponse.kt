/*
 * A page of reports whose content list may itself contain null entries, so check each one before
 * use.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class PageReportResponse(
    @Json(name = "content") val content: kotlin.collections.List<ReportResponse?>? = null,
    @Json(name = "last") val last: kotlin.Boolean? = null,
    @Json(name = "totalElements") val totalElements: kotlin.Long? = null
)
