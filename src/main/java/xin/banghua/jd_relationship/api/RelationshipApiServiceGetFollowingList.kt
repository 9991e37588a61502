/*
 * Fetches one page of the accounts the current user follows, using the same three-way outcome as
 * the follower request. Network failures and thrown exceptions become error 500. A non-2xx HTTP
 * status keeps its status code. A 2xx status whose body code is not 200 keeps the body code. Only
 * a body code of 200 with map data reaches parseRelationshipList, tagged FOLLOWING.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.RelationshipItem
import xin.banghua.jd_relationship.model.RelationshipType

suspend fun RelationshipApiService.getFollowingList(page: Int, size: Int): ApiResponse<List<RelationshipItem>> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取关注列表 - page: $page, size: $size")

            val response = defaultApi.getFollowing(page, size).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!

                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val userId = getCurrentUserId()
                    val relationshipList = parseRelationshipList(
                        apiResponse.data as Map<*, *>,
                        RelationshipType.FOLLOWING,
                        userId
                    )

                    ApiResponse.success(relationshipList)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                // A failed HTTP status is reported with response.code() itself, and
                // parseErrorMessage is asked for the text.
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取关注列表失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
