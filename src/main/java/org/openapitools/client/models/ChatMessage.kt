/*
 * Wire form of one chat message, mirroring the JSON keys one to one. Every field is optional, so a
 * reply that sends only some keys still decodes and the rest stay null. Nested objects decode
 * through Attachment, LocationInfo, CallSignal and QuoteInfo. timestamp and pinnedAt are Long, and
 * sequence and unreadCount are Int, so a fractional number in any of them fails the whole decode.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/* 聊天消息（历史、会话列表、发送结果） */
data class ChatMessage(
    @Json(name = "messageId") val messageId: kotlin.String? = null,
    @Json(name = "fromUserId") val fromUserId: kotlin.Long? = null,
    @Json(name = "toUserId") val toUserId: kotlin.Long? = null,
    @Json(name = "content") val content: kotlin.String? = null,
    @Json(name = "type") val type: kotlin.String? = null,
    @Json(name = "timestamp") val timestamp: kotlin.Long? = null,
    @Json(name = "status") val status: kotlin.String? = null,
    @Json(name = "sequence") val sequence: kotlin.Int? = null,
    @Json(name = "attachments") val attachments: kotlin.collections.List<Attachment>? = null,
    @Json(name = "location") val location: LocationInfo? = null,
    @Json(name = "callSignal") val callSignal: CallSignal? = null,
    @Json(name = "quote") val quote: QuoteInfo? = null,
    @Json(name = "unreadCount") val unreadCount: kotlin.Int? = null,
    @Json(name = "isPinned") val isPinned: kotlin.Boolean? = null,
    @Json(name = "pinnedAt") val pinnedAt: kotlin.Long? = null
)

/**
 * The Kotlin name propertySize maps to the JSON key "size"; voiceFormats is a map from String to
 * String.
 */
data class Attachment(
    @Json(name = "id") val id: kotlin.String? = null,
    @Json(name = "url") val url: kotlin.String? = null,
    @Json(name = "thumbnailUrl") val thumbnailUrl: kotlin.String? = null,
    @Json(name = "mimeType") val mimeType: kotlin.String? = null,
    @Json(name = "fileName") val fileName: kotlin.String? = null,
    @Json(name = "size") val propertySize: kotlin.Long? = null,
    @Json(name = "duration") val duration: kotlin.Int? = null,
    @Json(name = "width") val width: kotlin.Int? = null,
    @Json(name = "height") val height: kotlin.Int? = null,
    @Json(name = "voiceFormats") val voiceFormats: kotlin.collections.Map<kotlin.String, kotlin.String>? = null
)

/**
 * Carries type and sdp as plain strings; either may be null.
 */
data class CallSignal(
    @Json(name = "type") val type: kotlin.String? = null,
    @Json(name = "sdp") val sdp: kotlin.String? = null
)
