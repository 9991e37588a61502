/*
 * Request body for creating a social relation: target user ID and relation type are required,
 * message and remark default to null, and relation type is one of five wire strings.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 创建社交关系请求
 *
 * @param targetUserId 目标用户ID
 * @param relationType 关系类型
 * @param message 申请留言
 * @param remark 备注信息
 */
data class CreateRelationRequest(
    @Json(name = "targetUserId") val targetUserId: Long,
    @Json(name = "relationType") val relationType: RelationType,
    @Json(name = "message") val message: String? = null,
    @Json(name = "remark") val remark: String? = null
) {

    /**
     * 关系类型
     *
     * Values: fRIEND,fOLLOW,bLOCK,cP,sUPERVISION
     */
    @JsonClass(generateAdapter = false)
    enum class RelationType(val value: String) {
        /**
         * Each constant's Json name equals its value, and a name not listed here fails Moshi
         * decoding.
         */
        @Json(name = "FRIEND") fRIEND("FRIEND"),
        @Json(name = "FOLLOW") fOLLOW("FOLLOW"),
        @Json(name = "BLOCK") bLOCK("BLOCK"),
        @Json(name = "CP") cP("CP"),
        @Json(name = "SUPERVISION") sUPERVISION("SUPERVISION");
    }
}
