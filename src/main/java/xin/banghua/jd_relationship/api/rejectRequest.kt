/*
 * Rejects a friend request by id on the IO dispatcher and reports the outcome as an
 * ApiResponse<Boolean>, where success always carries true.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse

/**
 * 拒绝好友申请
 */
suspend fun RelationshipApiService.rejectRequest(
    requestId: Long
): ApiResponse<Boolean> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "拒绝好友申请 - requestId: $requestId")
            val response = defaultApi.rejectRequest(requestId).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // Only the body code is checked; data is ignored, so a 200 with null data still
                // succeeds.
                if (apiResponse.code == 200) {
                    ApiResponse.success(true)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "拒绝失败")
                }
            } else {
                // A non-2xx status or empty body keeps the HTTP code, with the message from
                // parseErrorMessage.
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "拒绝好友申请失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
