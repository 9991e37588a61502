package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 关系同步请求
 *
 * @param fromUserId 操作用户 ID
 * @param toUserId 目标用户 ID
 * @param relationType 关系类型
 * @param remark 备注
 * @param addTime 关注时间戳
 */
data class RelationSyncRequest (
    @Json(name = "fromUserId")
    val fromUserId: kotlin.Long,
    @Json(name = "toUserId")
    val toUserId: kotlin.Long,
    @Json(name = "relationType")
    val relationType: kotlin.String? = null,
    @Json(name = "remark")
    val remark: kotlin.String? = null,
    @Json(name = "addTime")
    val addTime: kotlin.Long? = null
)
