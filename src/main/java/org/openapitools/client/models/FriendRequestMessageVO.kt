package org.openapitools.client.models

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * 好友申请消息记录
 *
 * @param id 消息ID
 * @param requestId 申请ID
 * @param senderId 发送者UserId
 * @param content 申请留言内容
 * @param createdAt 申请时间
 */
data class FriendRequestMessageVO(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "requestId") val requestId: Long? = null,
    @Json(name = "senderId") val senderId: Long? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "createdAt") val createdAt: OffsetDateTime? = null
)
