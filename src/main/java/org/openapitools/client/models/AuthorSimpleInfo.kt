/*
 * Holds a brief author profile that Moshi maps to and from JSON; each field defaults to null, so
 * missing keys decode without error.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class AuthorSimpleInfo (

    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "nickname")
    val nickname: String? = null,

    @Json(name = "avatar")
    val avatar: String? = null,

    @Json(name = "avatarEmoji")
    val avatarEmoji: String? = null,

    @Json(name = "avatarColor")
    val avatarColor: String? = null,

    @Json(name = "isFollowing")
    val isFollowing: Boolean? = null

)
