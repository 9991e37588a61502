/*
 * Builds the JSON body for filing a report: what kind of thing is reported, its ID, a reason, and
 * optional text and image strings. The two nested enums fix the allowed wire values for the type
 * and the reason.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Target type, target ID and reason have no defaults, so every report must name all three;
 * description and images default to null, and Moshi's default writer leaves null fields out.
 */
data class ReportRequest(

    @Json(name = "targetType")
    val targetType: TargetType,

    @Json(name = "targetId")
    val targetId: Long,

    @Json(name = "reason")
    val reason: Reason,

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "images")
    val images: List<String>? = null
) {

    /**
     * * 신고 대상 유형
     *
     * Values: pOST,cOMMENT,uSER,cHATMESSAGE
     */
    @JsonClass(generateAdapter = false)
    enum class TargetType(val value: kotlin.String) {
        @Json(name = "POST") pOST("POST"),
        @Json(name = "COMMENT") cOMMENT("COMMENT"),
        @Json(name = "USER") uSER("USER"),
        @Json(name = "CHAT_MESSAGE") cHATMESSAGE("CHAT_MESSAGE")
    }
        /**
     * * 신고 사유
     *
     * Values: sPAM,hARASSMENT,pORNOGRAPHY,vIOLENCE,fRAUD,cOPYRIGHT,oTHER
     */
    @JsonClass(generateAdapter = false)
    enum class Reason(val value: kotlin.String) {
        @Json(name = "SPAM") sPAM("SPAM"),
        @Json(name = "HARASSMENT") hARASSMENT("HARASSMENT"),
        @Json(name = "PORNOGRAPHY") pORNOGRAPHY("PORNOGRAPHY"),
        @Json(name = "VIOLENCE") vIOLENCE("VIOLENCE"),
        @Json(name = "FRAUD") fRAUD("FRAUD"),
        @Json(name = "COPYRIGHT") cOPYRIGHT("COPYRIGHT"),
        @Json(name = "OTHER") oTHER("OTHER")
    }
}
