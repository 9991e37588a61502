/*
 * Removes a follower by calling the general removeRelation endpoint with the FOLLOW type, running
 * on the IO dispatcher and wrapping the outcome in an ApiResponse<Boolean>.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse

/**
 * 移除粉丝
 */
suspend fun RelationshipApiService.removeFollower(
    userId: Int
): ApiResponse<Boolean> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "移除粉丝 - userId: $userId")
            // The Int id is widened to Long for the endpoint, so 42 becomes 42L with no loss.
            val response = defaultApi.removeRelation(userId.toLong(), "FOLLOW").execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // A body code of 200 alone means success, whatever data holds.
                if (apiResponse.code == 200) {
                    ApiResponse.success(true)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "移除失败")
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "移除粉丝失败: ${e.message}", e)
            // Any exception becomes a 500 error instead of reaching the caller.
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
