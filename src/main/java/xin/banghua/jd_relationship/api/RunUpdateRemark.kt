/*
 * Sets or clears the remark for a target user via defaultApi.updateRemark, executed synchronously,
 * and returns success(true) only when the envelope code is 200. Other outcomes become errors, and
 * any exception becomes error 500.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import org.openapitools.client.models.UpdateRemarkRequest
import xin.banghua.base.common.ApiResponse

/**
 * 修改好友备注（与 RelationshipApiService 同包顶层函数）。
 */
internal suspend fun RelationshipApiService.runUpdateRemark(
    targetUserId: Long,
    remark: String?
): ApiResponse<Boolean> {
    return try {
        Log.d("RelationshipApi", "修改好友备注 - targetUserId: $targetUserId, remark: $remark")
        val request = UpdateRemarkRequest(remark)
        val response = defaultApi.updateRemark(targetUserId, request).execute()

        if (response.isSuccessful && response.body() != null) {
            val body = response.body()!!
            // Unlike the settings update, a null data field still counts as success here; only the
            // code is checked.
            if (body.code == null || body.code != 200) {
                ApiResponse.error(body.code ?: 500, body.message ?: "修改失败")
            } else {
                ApiResponse.success(true)
            }
        } else {
            // A non-2xx status or an empty body reports the HTTP status and the text from
            // parseErrorMessage.
            ApiResponse.error(response.code(), parseErrorMessage(response))
        }
    } catch (e: Exception) {
        Log.e("RelationshipApi", "修改好友备注失败: ${e.message}", e)
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
