/*
 * Fetches one page of friend requests received by the current user. It follows the same
 * IO-dispatcher, status-then-body-code flow as the relationship lists. The payload goes to
 * parseFriendRequestList, which gets only the data map, with no type tag or user id.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.FriendRequestItem

suspend fun RelationshipApiService.getReceivedRequests(page: Int, size: Int): ApiResponse<List<FriendRequestItem>> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取收到的好友申请 - page: $page, size: $size")

            val response = defaultApi.getReceivedRequests(page, size).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!

                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // An unexpected payload shape surfaces here as a thrown cast or parse error,
                    // which the catch below reports as error 500.
                    val requestList = parseFriendRequestList(apiResponse.data as Map<*, *>)
                    ApiResponse.success(requestList)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取收到的好友申请失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
