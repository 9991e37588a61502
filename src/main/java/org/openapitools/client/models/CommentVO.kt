/*
 * Moshi maps a comment record from JSON, binding each key by its @Json name. Every field is
 * nullable and defaults to null, so absent keys decode as null rather than failing. The replies
 * list holds the same type, so one comment carries a nested reply tree.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class CommentVO (
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "postId")
    val postId: Long? = null,
    @Json(name = "user")
    val user: UserInfo? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "parentId")
    val parentId: Long? = null,
    @Json(name = "replyToUser")
    val replyToUser: UserInfo? = null,
    @Json(name = "replyLevel")
    val replyLevel: Int? = null,
    @Json(name = "likeCount")
    val likeCount: Int? = null,
    @Json(name = "isLiked")
    val isLiked: Boolean? = null,
    @Json(name = "replies")
    val replies: List<CommentVO>? = null,
    @Json(name = "replyCount")
    val replyCount: Int? = null,
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null,
    @Json(name = "timeAgo")
    val timeAgo: String? = null,
    @Json(name = "moderationStatus")
    val moderationStatus: CommentVO.ModerationStatus? = null
) {

    @JsonClass(generateAdapter = false)
    enum class ModerationStatus(val value: String) {
        @Json(name = "pending")
        pending("pending"),
        @Json(name = "passed")
        passed("passed"),
        @Json(name = "rejected")
        rejected("rejected");
    }


}
