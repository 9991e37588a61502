/*
 * Request body for reviewing a report: a required action plus an optional note.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class ReportReviewRequest(

    @Json(name = "action")
    val action: Action,

    @Json(name = "note")
    val note: String? = null
) {

    /**
     * * 검토 액션
     *
     * Values: cONFIRM,dISMISS
     */
    @JsonClass(generateAdapter = false)
    enum class Action(val value: kotlin.String) {
        /**
         * Only these two actions exist; Moshi writes each by its Json name.
         */
        @Json(name = "CONFIRM") cONFIRM("CONFIRM"),
        @Json(name = "DISMISS") dISMISS("DISMISS")
    }
}
