/*
 * These envelopes are decoded by Moshi's reflective Kotlin adapter. Every property is nullable
 * with a null default, so a key that is absent or JSON null leaves null, and undeclared keys are
 * skipped. Typed data runs through its own class's adapter. Data declared as Any arrives as
 * Moshi's generic values: objects as Map<String, Any>, arrays as List, numbers as Double, and text
 * and booleans as String and Boolean.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/*
 * The server wraps every reply as {code, message, data}; one class per data type, as the APIs name them.
 * Where the app reads nothing of a reply's data, data stays untyped.
 */

data class ApiResponseBlockedRelationResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: BlockedRelationResponse? = null
)

/**
 * A null data means the key was absent or null, which is not the same as false.
 */
data class ApiResponseBoolean(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Boolean? = null
)

/**
 * data decodes as one CrashReport object; a missing data key leaves it null.
 */
data class ApiResponseCrashReport(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: CrashReport? = null
)

/**
 * Elements stay untyped: each JSON object becomes a Map and each number a Double.
 */
data class ApiResponseListCityVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<kotlin.Any>? = null
)

/**
 * Each row is a Map keyed by field name; a value of 7 reads back as 7.0.
 */
data class ApiResponseListMapStringObject(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<kotlin.collections.Map<kotlin.String, kotlin.Any>>? = null
)

/**
 * ModerationRule declares no properties, so every element's keys are skipped and only the list's
 * size carries information.
 */
data class ApiResponseListModerationRule(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<ModerationRule>? = null
)

/**
 * Payment channels stay untyped; callers must cast each element, and an object element is a Map.
 */
data class ApiResponseListPaymentChannel(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<kotlin.Any>? = null
)

/**
 * Elements decode one by one as Series; an empty array gives an empty list, not null.
 */
data class ApiResponseListSeries(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<Series>? = null
)

/**
 * Each element is an UploadResultVO, whose fields are all nullable, so partial entries still
 * decode.
 */
data class ApiResponseListUploadResultVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<UploadResultVO>? = null
)

/**
 * Untyped list; an empty array gives an empty list, and a missing key gives null.
 */
data class ApiResponseListUserBan(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.List<kotlin.Any>? = null
)

/**
 * JSON keys are text, and Moshi promotes each one to a number, so {"12": true} yields 12L to true;
 * a non-numeric key fails the decode.
 */
data class ApiResponseMapLongBoolean(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.Map<kotlin.Long, kotlin.Boolean>? = null
)

/**
 * Values must be whole numbers: 12 decodes as 12L, while 12.5 fails the decode.
 */
data class ApiResponseMapStringLong(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.Map<kotlin.String, kotlin.Long>? = null
)

/**
 * Nested objects inside the values become Maps as well, and their numbers become Double.
 */
data class ApiResponseMapStringObject(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null
)

/**
 * data holds whatever JSON value arrives, untyped.
 */
data class ApiResponseModerationContent(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * The same untyped data as ApiResponseModerationContent; callers must cast it before use.
 */
data class ApiResponseModerationResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * As with the list form, a ModerationRule here keeps none of the object's keys.
 */
data class ApiResponseModerationRule(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: ModerationRule? = null
)

/**
 * data decodes as ModerationStatsDTO.
 */
data class ApiResponseModerationStatsDTO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: ModerationStatsDTO? = null
)

/**
 * A generic envelope; data may be an object, an array, a string, a number or a boolean.
 */
data class ApiResponseObject(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * A page of bill items, decoded as PageBillItemResponse.
 */
data class ApiResponsePageBillItemResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PageBillItemResponse? = null
)

/**
 * The page stays untyped: an object here arrives as a Map that is read by key.
 */
data class ApiResponsePageChatViolationVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * An untyped page whose rows, once read out by key, are Maps again.
 */
data class ApiResponsePageMapStringObject(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * The post page stays untyped; the Post class itself declares no properties.
 */
data class ApiResponsePagePost(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * An untyped page; numbers inside it arrive as Double, so 42 becomes 42.0.
 */
data class ApiResponsePagePostListVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * An untyped page of nearby posts, read as a Map when it is an object.
 */
data class ApiResponsePagePostNearbyVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * A typed page with content, last and totalElements as PageRelationResponse declares them.
 */
data class ApiResponsePageRelationResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PageRelationResponse? = null
)

/**
 * A typed page whose content list may hold null entries.
 */
data class ApiResponsePageReportResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PageReportResponse? = null
)

/**
 * Untyped, unlike ApiResponseListSeries, which decodes Series elements.
 */
data class ApiResponsePageSeries(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * The nearby-users page is held untyped and read as a Map when it is an object.
 */
data class ApiResponsePageUserNearbyVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * data decodes as PaymentListResponse.
 */
data class ApiResponsePaymentListResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PaymentListResponse? = null
)

/**
 * data decodes as PaymentResponse; it is null when the reply carries none.
 */
data class ApiResponsePaymentResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PaymentResponse? = null
)

/**
 * The payment status decodes as PaymentStatusResponse.
 */
data class ApiResponsePaymentStatusResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PaymentStatusResponse? = null
)

/**
 * The moderation detail is held untyped as Any.
 */
data class ApiResponsePostModerationDetailDTO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * The post statistics decode as PostStatsVO.
 */
data class ApiResponsePostStatsVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PostStatsVO? = null
)

/**
 * data decodes as PurchaseResponse.
 */
data class ApiResponsePurchaseResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: PurchaseResponse? = null
)

/**
 * data decodes as RecommendResponse.
 */
data class ApiResponseRecommendResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: RecommendResponse? = null
)

/**
 * data decodes as RefundResponse.
 */
data class ApiResponseRefundResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: RefundResponse? = null
)

/**
 * A single report, of the same type that PageReportResponse lists.
 */
data class ApiResponseReportResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: ReportResponse? = null
)

/**
 * One Series object, the element type of ApiResponseListSeries.
 */
data class ApiResponseSeries(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: Series? = null
)

/**
 * A numeric data is read as text, so 5 becomes "5".
 */
data class ApiResponseString(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.String? = null
)

/**
 * The subscribe result is held untyped as Any.
 */
data class ApiResponseSubscribeResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * One upload result; since every UploadResultVO field is nullable, a partial entry decodes.
 */
data class ApiResponseUploadResultVO(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: UploadResultVO? = null
)

/**
 * The receipt check decodes as VerifyReceiptResponse.
 */
data class ApiResponseVerifyReceiptResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: VerifyReceiptResponse? = null
)

/**
 * data is Any, so whatever the server sends, null included, decodes without error.
 */
data class ApiResponseVoid(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)

/**
 * The wallet balance decodes as WalletBalanceResponse.
 */
data class ApiResponseWalletBalanceResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: WalletBalanceResponse? = null
)

/**
 * The withdrawal result decodes as WithdrawResponse.
 */
data class ApiResponseWithdrawResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: WithdrawResponse? = null
)

/* A reply whose data the app reads as a map. */
data class ModelApiResponse(
    @Json(name = "code") val code: kotlin.Int? = null,
    @Json(name = "message") val message: kotlin.String? = null,
    @Json(name = "data") val `data`: kotlin.Any? = null
)
