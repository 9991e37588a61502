/*
 * Loads a page of messages for one friend request, reading the raw body as a string and parsing it
 * with org.json instead of a typed body. The data object goes to parseMessageList; every other
 * outcome becomes an ApiResponse error.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.FriendRequestMessage

/**
 * 获取申请消息列表
 */
suspend fun RelationshipApiService.getRequestMessages(
    requestId: Long,
    page: Int,
    size: Int
): ApiResponse<List<FriendRequestMessage>> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取申请对话 - requestId: $requestId, page: $page")
            val response = defaultApi.getRequestMessages(requestId, page, size).execute()

            // 手动解析 JSON 响应
            val json = response.body()?.string()

            // A null body string is handled the same as an unsuccessful status.
            if (response.isSuccessful && json != null) {
                val jsonObject = JSONObject(json)
                // optInt gives 0 when code is absent, which fails the 200 check.
                val code = jsonObject.optInt("code")

                if (code == 200 && jsonObject.has("data")) {
                    // If data is not a JSON object this throws, and the catch reports a 500 error.
                    val dataObject = jsonObject.getJSONObject("data")
                    val list = parseMessageList(dataObject)
                    ApiResponse.success(list)
                } else {
                    val message = jsonObject.optString("message", "获取失败")
                    // The 500 fallback applies only when code is missing; a present non-200 code
                    // is passed through.
                    ApiResponse.error(jsonObject.optInt("code", 500), message)
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取申请对话失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
