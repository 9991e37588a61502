/*
 * Carries a report as returned by the server, including its review outcome and timestamps. Every
 * field is nullable with a null default, so missing JSON keys decode without error.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Target type, reason and status are plain strings rather than enums, so an unlisted server value
 * still decodes; the two timestamps need an OffsetDateTime adapter registered on the Moshi
 * instance.
 */
data class ReportResponse(

    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "reporterId")
    val reporterId: Long? = null,

    @Json(name = "targetType")
    val targetType: String? = null,

    @Json(name = "targetId")
    val targetId: Long? = null,

    @Json(name = "targetAuthorId")
    val targetAuthorId: Long? = null,

    @Json(name = "reason")
    val reason: String? = null,

    @Json(name = "reasonLabel")
    val reasonLabel: String? = null,

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "images")
    val images: List<String>? = null,

    @Json(name = "moderationContentId")
    val moderationContentId: Long? = null,

    @Json(name = "status")
    val status: String? = null,

    @Json(name = "statusLabel")
    val statusLabel: String? = null,

    @Json(name = "reviewerId")
    val reviewerId: Long? = null,

    @Json(name = "reviewNote")
    val reviewNote: String? = null,

    @Json(name = "reviewedAt")
    val reviewedAt: OffsetDateTime? = null,

    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null
)
