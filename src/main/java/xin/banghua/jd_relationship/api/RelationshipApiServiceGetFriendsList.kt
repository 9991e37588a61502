/*
 * Fetches one page of the current user's friends and wraps the outcome in an ApiResponse. It calls
 * defaultApi.getFriends synchronously on the IO dispatcher. Only when the body code is 200 and
 * data is present is the map parsed by parseRelationshipList, tagged FRIEND and given
 * getCurrentUserId().
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType

suspend fun RelationshipApiService.getFriendsList(page: Int, size: Int): ApiResponse<List<RelationshipItem>> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取好友列表 - page: $page, size: $size")

            val response = defaultApi.getFriends(page, size).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!

                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // The current user id is looked up only after a successful response, just
                    // before the payload is parsed.
                    val userId = getCurrentUserId()
                    val relationshipList = parseRelationshipList(
                        apiResponse.data as Map<*, *>,
                        RelationshipType.FRIEND,
                        userId
                    )

                    ApiResponse.success(relationshipList)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            // This catch covers the network call, the Map cast and the parsing, so any of them
            // failing becomes error 500. A null exception message is replaced by the fallback
            // text.
            Log.e("RelationshipApi", "获取好友列表失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
