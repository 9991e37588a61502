package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 缴费记录信息
 *
 * @param id 记录ID
 * @param orderNo 订单号
 * @param userId 用户ID
 * @param userName 用户姓名
 * @param amount 应收金额
 * @param paidAmount 实收金额
 * @param refundAmount 退款金额
 * @param status 状态
 * @param productName 缴费项目
 * @param payMethod 支付方式
 * @param createdAt 创建时间
 * @param paidAt 支付时间
 * @param refundedAt 退款时间
 * @param refundReason 退款原因
 * @param remark 备注
*/
data class PaymentListResponse (

    /* 记录ID */
    @Json(name = "id")
    val id: Long? = null,

    /* 订单号 */
    @Json(name = "orderNo")
    val orderNo: String? = null,

    /* 用户ID */
    @Json(name = "userId")
    val userId: Long? = null,

    /* 用户姓名 */
    @Json(name = "userName")
    val userName: String? = null,

    /* 应收金额 */
    @Json(name = "amount")
    val amount: Double? = null,

    /* 实收金额 */
    @Json(name = "paidAmount")
    val paidAmount: Double? = null,

    /* 退款金额 */
    @Json(name = "refundAmount")
    val refundAmount: Double? = null,

    /* 状态 */
    @Json(name = "status")
    val status: kotlin.String? = null,

    /* 缴费项目 */
    @Json(name = "productName")
    val productName: String? = null,

    /* 支付方式 */
    @Json(name = "payMethod")
    val payMethod: String? = null,

    /* 创建时间 */
    @Json(name = "createdAt")
    val createdAt: kotlin.String? = null,

    /* 支付时间 */
    @Json(name = "paidAt")
    val paidAt: kotlin.String? = null,

    /* 退款时间 */
    @Json(name = "refundedAt")
    val refundedAt: kotlin.String? = null,

    /* 退款原因 */
    @Json(name = "refundReason")
    val refundReason: String? = null,

    /* 备注 */
    @Json(name = "remark")
    val remark: String? = null

)
