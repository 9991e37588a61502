package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 引用消息信息
 * @param messageId 引用的消息 ID
 * @param content 引用消息摘要
 * @param thumbnailUrl 缩略图 URL
 */
data class QuoteInfo (

    @Json(name = "messageId")
    val messageId: kotlin.String? = null,

    @Json(name = "fromUserId")
    val fromUserId: kotlin.Long? = null,

    @Json(name = "fromUserNickname")
    val fromUserNickname: kotlin.String? = null,

    @Json(name = "type")
    val type: kotlin.String? = null,

    @Json(name = "content")
    val content: kotlin.String? = null,

    @Json(name = "thumbnailUrl")
    val thumbnailUrl: kotlin.String? = null

)
