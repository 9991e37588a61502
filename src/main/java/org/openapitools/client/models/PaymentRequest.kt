package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 支付请求
 * @param channel 支付渠道
 * @param bizType 业务类型
 * @param subject 标题
 * @param totalAmount 总金额
 * @param outOrderNo 原业务方订单号
 * @param goodsName 商品名称
 * @param goodsDesc 商品描述
 * @param currency 货币
 * @param productId 商品ID
 * @param tradeType 交易类型
 * @param notifyUrl 回调地址
 * @param returnUrl 返回地址
 * @param clientIp 客户端IP
 * @param attach 透传参数
 * @param timeExpire 过期时间
 * @param goodsTag 商品标记
 * @param supportFapiao 是否支持发票
 * @param deviceId 设备号
 * @param storeInfo 门店信息
 * @param costPrice 成本价
 * @param invoiceId 发票号
 * @param goodsDetail 商品详细信息
 * @param profitSharing 是否支持分账
 */

data class PaymentRequest (

    @Json(name = "channel")
    val channel: PaymentRequest.Channel,

    @Json(name = "bizType")
    val bizType: PaymentRequest.BizType,

    @Json(name = "subject")
    val subject: kotlin.String,

    @Json(name = "totalAmount")
    val totalAmount: kotlin.Long,

    /* 原业务方订单号 */
    @Json(name = "outOrderNo")
    val outOrderNo: kotlin.String? = null,

    /* 商品名称 */
    @Json(name = "goodsName")
    val goodsName: kotlin.String? = null,

    /* 商品描述 */
    @Json(name = "goodsDesc")
    val goodsDesc: kotlin.String? = null,

    @Json(name = "currency")
    val currency: PaymentRequest.Currency? = null,

    /* 商品ID */
    @Json(name = "productId")
    val productId: kotlin.String? = null,

    @Json(name = "tradeType")
    val tradeType: PaymentRequest.TradeType? = null,

    /* 回调地址 */
    @Json(name = "notifyUrl")
    val notifyUrl: kotlin.String? = null,

    /* 支付完成跳转地址 */
    @Json(name = "returnUrl")
    val returnUrl: kotlin.String? = null,

    /* 客户端IP */
    @Json(name = "clientIp")
    val clientIp: kotlin.String? = null,

    /* 透传参数 */
    @Json(name = "attach")
    val attach: kotlin.String? = null,

    /* 交易关闭时间 */
    @Json(name = "timeExpire")
    val timeExpire: kotlin.String? = null,

    /* 商品标记 */
    @Json(name = "goodsTag")
    val goodsTag: kotlin.String? = null,

    /* 是否支持电子发票 */
    @Json(name = "supportFapiao")
    val supportFapiao: kotlin.Boolean? = null,

    /* 终端设备号 */
    @Json(name = "deviceId")
    val deviceId: kotlin.String? = null,

    @Json(name = "storeInfo")
    val storeInfo: StoreInfo? = null,

    /* 商品成本价 */
    @Json(name = "costPrice")
    val costPrice: kotlin.Int? = null,

    /* 电子发票ID */
    @Json(name = "invoiceId")
    val invoiceId: kotlin.String? = null,

    /* 单品信息 */
    @Json(name = "goodsDetail")
    val goodsDetail: kotlin.collections.List<GoodsDetailItem>? = null,

    /* 是否同意分账 */
    @Json(name = "profitSharing")
    val profitSharing: kotlin.Boolean? = null

) {

    /**
     * 支付渠道
     *
     * Values: wECHAT,aLIPAY,aPPLE
     */

    @JsonClass(generateAdapter = false)
    enum class Channel(val value: kotlin.String) {
        @Json(name = "WECHAT") wECHAT("WECHAT"),
        @Json(name = "ALIPAY") aLIPAY("ALIPAY"),
        @Json(name = "APPLE") aPPLE("APPLE");
    }


    /**
     * 业务类型
     *
     * Values: mALL,rECHARGECARD,gOLDCOIN,pAIDCONTENT,sUBSCRIPTION
     */

    @JsonClass(generateAdapter = false)
    enum class BizType(val value: kotlin.String) {
        @Json(name = "MALL") mALL("MALL"),
        @Json(name = "RECHARGE_CARD") rECHARGECARD("RECHARGE_CARD"),
        @Json(name = "GOLD_COIN") gOLDCOIN("GOLD_COIN"),
        @Json(name = "PAID_CONTENT") pAIDCONTENT("PAID_CONTENT"),
        @Json(name = "SUBSCRIPTION") sUBSCRIPTION("SUBSCRIPTION");
    }


    /**
     * 货币
     *
     * Values: cNY,uSD
     */

    @JsonClass(generateAdapter = false)
    enum class Currency(val value: kotlin.String) {
        /**
         * Moshi's standard enum adapter throws JsonDataException for a string not listed in the
         * enum. An unknown currency, channel, bizType or tradeType therefore fails parsing of the
         * whole PaymentRequest rather than becoming null.
         */
        @Json(name = "CNY") cNY("CNY"),
        @Json(name = "USD") uSD("USD");
    }


    /**
     * 交易类型
     *
     * Values: aPP,jSAPI,h5,nATIVE,wAP
     */

    @JsonClass(generateAdapter = false)
    enum class TradeType(val value: kotlin.String) {
        @Json(name = "APP") aPP("APP"),
        @Json(name = "JSAPI") jSAPI("JSAPI"),
        /**
         * The wire form is uppercase "H5" even though the constant is h5.
         */
        @Json(name = "H5") h5("H5"),
        @Json(name = "NATIVE") nATIVE("NATIVE"),
        @Json(name = "WAP") wAP("WAP");
    }
}
