package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 微信支付商品详情
 * @param merchantGoodsId 商品编码
 * @param wechatpayGoodsId 商品的编号
 * @param goodsName 商品名称
 * @param quantity 商品数量
 * @param unitPrice 商品单价，单位为分
 */
data class GoodsDetailItem (

    /* 商品编码 */
    @Json(name = "merchantGoodsId")
    val merchantGoodsId: kotlin.String,

    /* 商品的编号 */
    @Json(name = "wechatpayGoodsId")
    val wechatpayGoodsId: kotlin.String? = null,

    /* 商品名称 */
    @Json(name = "goodsName")
    val goodsName: kotlin.String? = null,

    /* 商品数量 */
    @Json(name = "quantity")
    val quantity: kotlin.Int? = null,

    /* 商品单价，单位为分 */
    @Json(name = "unitPrice")
    val unitPrice: kotlin.Int? = null

)
