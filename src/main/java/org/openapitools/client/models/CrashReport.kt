/*
 * Moshi maps a crash report from JSON, covering device, OS, app version, thread and error details,
 * with each key bound by its @Json name.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Every field defaults to null. Moshi has no built-in adapter for OffsetDateTime, so createdAt
 * decodes only if one is registered.
 */
data class CrashReport (
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "platform")
    val platform: String? = null,
    @Json(name = "uid")
    val uid: Long? = null,
    @Json(name = "brand")
    val brand: String? = null,
    @Json(name = "model")
    val model: String? = null,
    @Json(name = "device")
    val device: String? = null,
    @Json(name = "deviceId")
    val deviceId: String? = null,
    @Json(name = "osVersion")
    val osVersion: String? = null,
    @Json(name = "sdkInt")
    val sdkInt: Int? = null,
    @Json(name = "appVersion")
    val appVersion: String? = null,
    @Json(name = "threadName")
    val threadName: String? = null,
    @Json(name = "errorClass")
    val errorClass: String? = null,
    @Json(name = "msg")
    val msg: String? = null,
    @Json(name = "stackTrace")
    val stackTrace: String? = null,
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null
) {

}
