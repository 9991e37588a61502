/*
 * Fetches a page of sent friend requests on the IO dispatcher and converts the untyped data map
 * into FriendRequestItem objects through parseFriendRequestList. Failures at the HTTP, body-code
 * or exception level each return an ApiResponse error.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.FriendRequestItem

/**
 * 获取发出的好友申请列表
 */
suspend fun RelationshipApiService.getSentRequests(
    page: Int,
    size: Int
): ApiResponse<List<FriendRequestItem>> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取发出的好友申请 - page: $page, size: $size")
            val response = defaultApi.getSentRequests(page, size).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // A data value that is not a map makes this cast throw, which the catch
                    // reports as a 500 error.
                    val list = parseFriendRequestList(apiResponse.data as Map<*, *>)
                    ApiResponse.success(list)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取发出的好友申请失败: ${e.message}", e)
            // Exceptions, including network errors, become a 500 error carrying the exception
            // message or a fallback text.
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
