/*
 * Updates one friend's settings through defaultApi.updateFriendSettings, executed synchronously
 * inside the suspend function, and converts the server envelope into an ApiResponse carrying
 * FriendSettingsData. Null flags are passed into FriendSettingsRequest unchanged. HTTP failures,
 * envelope errors and thrown exceptions each map to ApiResponse.error.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import org.openapitools.client.models.FriendSettingsRequest
import xin.banghua.base.common.ApiResponse

/**
 * 更新好友设置（与 RelationshipApiService 同包的顶层函数）。
 */
internal suspend fun RelationshipApiService.runUpdateFriendSettings(
    friendId: Long,
    muteNotification: Boolean?,
    hideOnlineStatus: Boolean?,
    specialFollow: Boolean?,
    disableContentModeration: Boolean?
): ApiResponse<RelationshipApiService.FriendSettingsData> {
    return try {
        Log.d("RelationshipApi", "更新好友设置 - friendId: $friendId")
        val request = FriendSettingsRequest(
            muteNotification,
            hideOnlineStatus,
            specialFollow,
            disableContentModeration
        )
        val response = defaultApi.updateFriendSettings(friendId, request).execute()

        if (response.isSuccessful && response.body() != null) {
            val body = response.body()!!
            // Success requires a 2xx status, a body, a code of exactly 200 and non-null data. For
            // example, code 403 with a null message gives error(403, "更新失败"), and a null code
            // gives error 500.
            if (body.code == null || body.code != 200 || body.data == null) {
                ApiResponse.error(body.code ?: 500, body.message ?: "更新失败")
            } else {
                // If data is not a Map, the cast throws, and the catch below turns that into error
                // 500.
                val data = body.data as Map<*, *>
                // Any Number subtype is accepted, so 12.0 becomes 12L. A missing or non-numeric
                // value gives null.
                val userId = (data["userId"] as? Number)?.toLong()
                val responseFriendId = (data["friendId"] as? Number)?.toLong()
                val respMute = data["muteNotification"] as? Boolean
                val respHide = data["hideOnlineStatus"] as? Boolean
                val respSpecial = data["specialFollow"] as? Boolean
                // Only this flag defaults to false when it is absent or not a Boolean; the other
                // three stay null.
                val respDisable = (data["disableContentModeration"] as? Boolean) ?: false

                ApiResponse.success(
                    RelationshipApiService.FriendSettingsData(
                        userId = userId,
                        friendId = responseFriendId,
                        muteNotification = respMute,
                        hideOnlineStatus = respHide,
                        specialFollow = respSpecial,
                        disableContentModeration = respDisable
                    )
                )
            }
        } else {
            // A non-2xx status or an empty body reports the HTTP status code along with the text
            // from parseErrorMessage.
            ApiResponse.error(response.code(), parseErrorMessage(response))
        }
    } catch (e: Exception) {
        Log.e("RelationshipApi", "更新好友设置失败: ${e.message}", e)
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
