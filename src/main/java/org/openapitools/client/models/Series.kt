/*
 * Maps a series record between JSON and Kotlin through Moshi. Every field is nullable and defaults
 * to null, so a JSON object missing any key still decodes. The nested enums turn fixed wire
 * strings into constants for seriesType and status. price is a whole number held as a Long.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param id 短剧ID
 * @param title 小说名
 * @param description 小说简介
 * @param coverUrl 封面URL
 * @param totalChapters 总剧集数量
 * @param price 价格
 * @param createdAt 创建时间
 * @param updatedAt 更新时间
 */

data class Series (

    /* 短剧ID */
    @Json(name = "id")
    val id: kotlin.Long? = null,

    @Json(name = "authorId")
    val authorId: kotlin.Long? = null,

    /* 小说名 */
    @Json(name = "title")
    val title: kotlin.String? = null,

    /* 小说简介 */
    @Json(name = "description")
    val description: kotlin.String? = null,

    @Json(name = "seriesType")
    val seriesType: Series.SeriesType? = null,

    /* 封面URL */
    @Json(name = "coverUrl")
    val coverUrl: kotlin.String? = null,

    @Json(name = "category")
    val category: kotlin.String? = null,

    @Json(name = "tags")
    val tags: kotlin.String? = null,

    /* 总剧集数量 */
    @Json(name = "totalChapters")
    val totalChapters: kotlin.Int? = null,

    @Json(name = "status")
    val status: Series.Status? = null,

    @Json(name = "isPaid")
    val isPaid: kotlin.Boolean? = null,

    /* 价格 */
    @Json(name = "price")
    val price: kotlin.Long? = null,

    /* 创建时间 */
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null,

    /* 更新时间 */
    @Json(name = "updatedAt")
    val updatedAt: java.time.OffsetDateTime? = null

) {

    /**
     * Values: nOVEL,vIDEOSERIES,pAIDCOLUMN
     */
    @JsonClass(generateAdapter = false)
    enum class SeriesType(val value: kotlin.String) {

        @Json(name = "NOVEL")
        nOVEL("NOVEL"),

        /**
         * The JSON text keeps an underscore that the constant name drops.
         */
        @Json(name = "VIDEO_SERIES")
        vIDEOSERIES("VIDEO_SERIES"),

        @Json(name = "PAID_COLUMN")
        pAIDCOLUMN("PAID_COLUMN");
    }

    /**
     * Values: oNGOING,cOMPLETED,pAUSED
     */
    @JsonClass(generateAdapter = false)
    enum class Status(val value: kotlin.String) {

        @Json(name = "ONGOING")
        oNGOING("ONGOING"),

        @Json(name = "COMPLETED")
        cOMPLETED("COMPLETED"),

        @Json(name = "PAUSED")
        pAUSED("PAUSED");
    }

}
