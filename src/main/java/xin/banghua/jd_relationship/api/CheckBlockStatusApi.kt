/*
 * Queries synchronously whether the current user blocks the given user and reduces the reply to
 * BlockStatusData. HTTP failures, missing data and non-200 body codes become ApiResponse errors,
 * and exceptions become code 500.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.api.RelationshipApiService.BlockStatusData

private const val TAG = "RelationshipApi"

/**
 * 检查是否拉黑某用户
 */
internal fun RelationshipApiService.checkBlockStatusApi(userId: Long): ApiResponse<BlockStatusData> {
    return try {
        Log.d(TAG, "检查拉黑状态 - userId: $userId")
        val response = defaultApi.getBlockedStatus(userId).execute()
        val body = response.body()

        when {
            response.isSuccessful && body != null -> {
                // Missing data is checked before the code, so a body with code 200 but no data is
                // still an error, not a default not-blocked result.
                if (body.data == null) {
                    ApiResponse.error(body.code ?: 500, body.message ?: "查询失败")
                } else if (body.code == 200) {
                    // isBlockingTarget is true only when blockingTarget is exactly true; false and
                    // null both give false.
                    ApiResponse.success(
                        BlockStatusData(isBlockingTarget = body.data?.blockingTarget == true)
                    )
                } else {
                    ApiResponse.error(body.code ?: 500, body.message ?: "查询失败")
                }
            }
            else -> {
                val errorMessage = parseErrorMessage(response)
                ApiResponse.error(response.code(), errorMessage)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "检查拉黑状态失败: ${e.message}", e)
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
