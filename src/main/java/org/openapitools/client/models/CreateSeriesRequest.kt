package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 创建系列请求
 *
 * @param title 系列标题
 * @param seriesType 系列类型
 * @param description 系列描述
 * @param coverUrl 封面URL
 * @param category 分类
 * @param tags 标签
 * @param isPaid 是否付费
 * @param price 价格
 */
data class CreateSeriesRequest(
    @Json(name = "title") val title: String,
    @Json(name = "seriesType") val seriesType: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "coverUrl") val coverUrl: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "tags") val tags: String? = null,
    @Json(name = "isPaid") val isPaid: Boolean? = null,
    @Json(name = "price") val price: Long? = null
)
