/*
 * Request body that applies one moderation action, pass or reject, to a list of post IDs, with an
 * optional reason.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class BatchModerationRequest (

    @Json(name = "postIds")
    val postIds: List<Long>,

    @Json(name = "action")
    val action: BatchModerationRequest.Action,

    @Json(name = "reason")
    val reason: String? = null

) {

    @JsonClass(generateAdapter = false)
    enum class Action(val value: String) {
        @Json(name = "pass") pass("pass"),
        @Json(name = "reject") reject("reject");
    }
}
