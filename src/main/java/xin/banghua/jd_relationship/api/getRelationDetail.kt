/*
 * Fetches one relationship's detail on the IO dispatcher and maps the server's untyped data map
 * into a RelationshipDetailData, with both nested users built by parseUserInfoFromMap. Exceptions
 * are caught and returned as error responses instead of being thrown.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse

/**
 * 获取好友详情信息
 */
suspend fun RelationshipApiService.getRelationDetail(
    targetUserId: Long
): ApiResponse<RelationshipApiService.RelationshipDetailData> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取好友详情 - targetUserId: $targetUserId")
            val response = defaultApi.getRelationDetail(targetUserId).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // If data is not a map, this cast throws and the catch below reports it as a
                    // 500 error.
                    val dataMap = apiResponse.data as Map<*, *>
                    // Each field uses a safe cast, so a missing or wrongly typed key becomes null
                    // instead of failing; any Number, such as 12.0, converts with toLong to 12.
                    val data = RelationshipApiService.RelationshipDetailData(
                        id = (dataMap["id"] as? Number)?.toLong(),
                        fromUserId = (dataMap["fromUserId"] as? Number)?.toLong(),
                        toUserId = (dataMap["toUserId"] as? Number)?.toLong(),
                        remark = dataMap["remark"] as? String,
                        createdAt = dataMap["createdAt"] as? String,
                        fromUser = parseUserInfoFromMap(dataMap["fromUser"] as? Map<*, *>),
                        toUser = parseUserInfoFromMap(dataMap["toUser"] as? Map<*, *>)
                    )
                    ApiResponse.success(data)
                } else {
                    // A non-200 code or null data is an error; a missing code falls back to 500.
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                // HTTP-level failures keep the HTTP status and take their text from
                // parseErrorMessage.
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取好友详情失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
