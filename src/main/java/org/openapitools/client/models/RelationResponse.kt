/*
 * Models one relation between two users as Moshi decodes it from JSON, with nested enums turning
 * the relationType and status strings into fixed constants. Each property is nullable with a null
 * default, so partial payloads still decode, and fromUser and toUser nest UserInfo objects beside
 * the raw ids.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class RelationResponse (
    @Json(name = "id")
    val id: kotlin.Long? = null,
    @Json(name = "fromUserId")
    val fromUserId: kotlin.Long? = null,
    @Json(name = "toUserId")
    val toUserId: kotlin.Long? = null,
    @Json(name = "relationType")
    val relationType: RelationResponse.RelationType? = null,
    @Json(name = "status")
    val status: RelationResponse.Status? = null,
    @Json(name = "remark")
    val remark: kotlin.String? = null,
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null,
    @Json(name = "updatedAt")
    val updatedAt: java.time.OffsetDateTime? = null,
    @Json(name = "fromUser")
    val fromUser: UserInfo? = null,
    @Json(name = "toUser")
    val toUser: UserInfo? = null
) {

    /**
     * Values: fRIEND,fOLLOW,bLOCK,cP,sUPERVISION
     */
    @JsonClass(generateAdapter = false)
    enum class RelationType(val value: kotlin.String) {
        @Json(name = "FRIEND") fRIEND("FRIEND"),
        @Json(name = "FOLLOW") fOLLOW("FOLLOW"),
        @Json(name = "BLOCK") bLOCK("BLOCK"),
        @Json(name = "CP") cP("CP"),
        @Json(name = "SUPERVISION") sUPERVISION("SUPERVISION");
    }
    /**
     * Values: pENDING,aCCEPTED,rEJECTED,bLOCKED
     */
    @JsonClass(generateAdapter = false)
    enum class Status(val value: kotlin.String) {
        /**
         * Matching is exact and case-sensitive, so a status outside these four strings makes the
         * default enum adapter fail rather than yield null.
         */
        @Json(name = "PENDING") pENDING("PENDING"),
        @Json(name = "ACCEPTED") aCCEPTED("ACCEPTED"),
        @Json(name = "REJECTED") rEJECTED("REJECTED"),
        @Json(name = "BLOCKED") bLOCKED("BLOCKED");
    }

}
