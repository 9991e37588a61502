/*
 * Holds one page of bill items, with its paging details, as Moshi decodes it from JSON. Every
 * field is nullable and defaults to null, so a key missing from the JSON leaves that field null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * The JSON key "size" is read into propertySize, so this one field's Kotlin name differs from its
 * key, while every other field keeps its key's name.
 */
data class PageBillItemResponse (
    @Json(name = "totalElements")
    val totalElements: kotlin.Long? = null,
    @Json(name = "totalPages")
    val totalPages: kotlin.Int? = null,
    @Json(name = "pageable")
    val pageable: PageableObject? = null,
    @Json(name = "first")
    val first: kotlin.Boolean? = null,
    @Json(name = "last")
    val last: kotlin.Boolean? = null,
    @Json(name = "size")
    val propertySize: kotlin.Int? = null,
    @Json(name = "content")
    val content: kotlin.collections.List<BillItemResponse>? = null,
    @Json(name = "number")
    val number: kotlin.Int? = null,
    @Json(name = "sort")
    val sort: kotlin.collections.List<SortObject>? = null,
    @Json(name = "numberOfElements")
    val numberOfElements: kotlin.Int? = null,
    @Json(name = "empty")
    val empty: kotlin.Boolean? = null
)
