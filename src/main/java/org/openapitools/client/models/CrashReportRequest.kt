package org.openapitools.client.models

import com.squareup.moshi.Json

/* 崩溃上报请求（字段同 CrashReport） */
data class CrashReportRequest(
    @Json(name = "platform") val platform: kotlin.String? = null,
    @Json(name = "stackTrace") val stackTrace: kotlin.String? = null,
    @Json(name = "uid") val uid: kotlin.Long? = null,
    @Json(name = "brand") val brand: kotlin.String? = null,
    @Json(name = "model") val model: kotlin.String? = null,
    @Json(name = "device") val device: kotlin.String? = null,
    @Json(name = "deviceId") val deviceId: kotlin.String? = null,
    @Json(name = "osVersion") val osVersion: kotlin.String? = null,
    @Json(name = "sdkInt") val sdkInt: kotlin.Int? = null,
    @Json(name = "appVersion") val appVersion: kotlin.String? = null,
    @Json(name = "threadName") val threadName: kotlin.String? = null,
    @Json(name = "errorClass") val errorClass: kotlin.String? = null,
    @Json(name = "msg") val msg: kotlin.String? = null
)
