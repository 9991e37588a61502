/*
 * Sends an accept call for one friend request synchronously and turns the result into
 * ApiResponse<Boolean>. It returns success(true) only for a successful HTTP reply whose body code
 * is 200.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import xin.banghua.base.common.ApiResponse

private const val TAG = "RelationshipApi"

/**
 * 接受好友申请
 */
internal fun RelationshipApiService.acceptRequestApi(requestId: Long): ApiResponse<Boolean> {
    return try {
        Log.d(TAG, "接受好友申请 - requestId: $requestId")
        val response = defaultApi.acceptRequest(requestId).execute()
        val body = response.body()

        when {
            response.isSuccessful && body != null -> {
                // A 2xx status alone is not enough. A body code other than 200, or a null one,
                // becomes an error carrying that code, or 500 when it is null.
                if (body.code == 200) {
                    ApiResponse.success(true)
                } else {
                    ApiResponse.error(body.code ?: 500, body.message ?: "接受失败")
                }
            }
            else -> {
                val errorMessage = parseErrorMessage(response)
                ApiResponse.error(response.code(), errorMessage)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "接受好友申请失败: ${e.message}", e)
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
