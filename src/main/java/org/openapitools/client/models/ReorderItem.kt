/*
 * Holds one post's ID paired with a chapter number, both optional.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class ReorderItem(

    @Json(name = "postId")
    val postId: Long? = null,

    @Json(name = "chapterNumber")
    val chapterNumber: Int? = null
)
