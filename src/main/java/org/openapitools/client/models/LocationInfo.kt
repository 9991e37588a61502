package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 位置信息
 * @param longitude 经度
 * @param latitude 纬度
 * @param address 地址描述
 * @param name 地点名称
 */
data class LocationInfo (

    /* 经度 */
    @Json(name = "longitude")
    val longitude: kotlin.Double? = null,

    /* 纬度 */
    @Json(name = "latitude")
    val latitude: kotlin.Double? = null,

    /* 地址描述 */
    @Json(name = "address")
    val address: kotlin.String? = null,

    /* 地点名称 */
    @Json(name = "name")
    val name: kotlin.String? = null

)
