package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * @param content 消息内容
 */

data class SendMessageRequest (

    @Json(name = "senderId")
    val senderId: kotlin.Long,

    @Json(name = "receiverId")
    val receiverId: kotlin.Long,

    /* 消息内容 */
    @Json(name = "content")
    val content: kotlin.String

)
