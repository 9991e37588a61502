/*
 * Loads one friend's settings and turns the untyped payload map into FriendSettingsData, off the
 * main thread. Error handling follows the list requests: the HTTP status comes first, then the
 * body's code. Any exception, including a non-map payload, becomes error 500 with the exception's
 * message.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xin.banghua.base.common.ApiResponse

suspend fun RelationshipApiService.getFriendSettings(friendId: Long): ApiResponse<RelationshipApiService.FriendSettingsData> {
    return withContext(Dispatchers.IO) {
        try {
            Log.d("RelationshipApi", "获取好友设置 - friendId: $friendId")

            val response = defaultApi.getFriendSettings(friendId).execute()

            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!

                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val data = apiResponse.data as Map<*, *>

                    // Each field is read with a safe cast, so a missing or wrongly typed value
                    // becomes null instead of throwing. The ids are cast to Number, not Long, so a
                    // value decoded as 12.0 still becomes 12L.
                    val settings = RelationshipApiService.FriendSettingsData(
                        userId = (data["userId"] as? Number)?.toLong(),
                        friendId = (data["friendId"] as? Number)?.toLong(),
                        muteNotification = data["muteNotification"] as? Boolean,
                        hideOnlineStatus = data["hideOnlineStatus"] as? Boolean,
                        specialFollow = data["specialFollow"] as? Boolean,
                        disableContentModeration = data["disableContentModeration"] as? Boolean ?: false
                    )

                    ApiResponse.success(settings)
                } else {
                    ApiResponse.error(apiResponse.code ?: 500, apiResponse.message ?: "获取失败")
                }
            } else {
                ApiResponse.error(response.code(), parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "获取好友设置失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
