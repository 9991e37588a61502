/*
 * Describes one coin ledger entry decoded by Moshi: order number, bill type, coin amount, balance
 * after the entry, remark and creation time, all of which may be null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class BillItemResponse (

    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "orderNo")
    val orderNo: String? = null,

    @Json(name = "billType")
    val billType: BillItemResponse.BillType? = null,

    @Json(name = "coinNum")
    val coinNum: Long? = null,

    @Json(name = "balanceAfter")
    val balanceAfter: Long? = null,

    @Json(name = "remark")
    val remark: String? = null,

    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null

) {

    @JsonClass(generateAdapter = false)
    enum class BillType(val value: String) {
        @Json(name = "RECHARGE") rECHARGE("RECHARGE"),
        @Json(name = "CONSUME") cONSUME("CONSUME"),
        @Json(name = "REFUND") rEFUND("REFUND"),
        @Json(name = "EARN") eARN("EARN"),
        @Json(name = "WITHDRAW") wITHDRAW("WITHDRAW"),
        @Json(name = "CONTENT_EARN") cONTENTEARN("CONTENT_EARN"),
        @Json(name = "PLATFORM_FEE") pLATFORMFEE("PLATFORM_FEE");
    }
}
