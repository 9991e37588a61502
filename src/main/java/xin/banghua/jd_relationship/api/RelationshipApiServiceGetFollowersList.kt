/*
 * Fetches one page of the current user's followers and always returns an ApiResponse instead of
 * throwing. It makes a blocking call, checks the HTTP result and then the body's own code, and
 * passes the map payload to parseRelationshipList with the FOLLOWERS type and getCurrentUserId().
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType

suspend fun RelationshipApiService.getFollowersList(page: Int, size: Int): ApiResponse<List<RelationshipItem>> {
    // execute() blocks, so the whole body runs under Dispatchers.IO rather than on the caller's
    // thread.
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取粉丝列表 - page: $page, size: $size")

            val response = defaultApi.getFollowers(page, size).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!

                // The body must carry code 200 and non-null data. If data is not a Map, the cast
                // below throws, and the catch turns that into error 500.
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val userId = getCurrentUserId()
                    val relationshipList = parseRelationshipList(
                        apiResponse.data as Map<*, *>,
                        RelationshipType.FOLLOWERS,
                        userId
                    )

                    ApiResponse.success(relationshipList)
                } else {
                    // If the body has a code but it is not 200, that code is kept: a body code of
                    // 403 gives error(403, message). A null code becomes 500.
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取粉丝列表失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
