/*
 * Posts a reply to a friend request and builds a FriendRequestMessage from the reply's JSON
 * envelope. The raw body is read as text and parsed with org.json, so the fields of the nested
 * data object are pulled out by name. HTTP failures, non-200 envelope codes and thrown exceptions,
 * including malformed JSON, all end up as ApiResponse errors instead of propagating.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.openapitools.client.models.ReplyToRequestDTO
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.FriendRequestMessage

internal class ReplyToRequestCoroutine(
    private val requestId: Long,
    private val message: String,
    private val service: RelationshipApiService
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResponse<FriendRequestMessage> {
        return try {
            Log.d("RelationshipApi", "回复好友申请 - requestId: $requestId, message: $message")

            val response = service.defaultApi.replyToRequest(
                requestId,
                ReplyToRequestDTO(message)
            ).execute()

            // The body text can be read only once, so it is kept in a local; a failed HTTP
            // response has no body here and goes to the parser branch below.
            val responseBodyString = response.body()?.string()
            if (response.isSuccessful && responseBodyString != null) {
                val json = JSONObject(responseBodyString)
                // optInt returns 0 when code is missing, so such a reply takes the error branch,
                // where the same missing code is reported as 500.
                if (json.optInt("code") == 200 && json.has("data")) {
                    val data = json.getJSONObject("data")
                    val replyMessage = FriendRequestMessage(
                        data.optLong("id"),
                        data.optLong("requestId"),
                        data.optLong("senderId"),
                        data.optString("content"),
                        data.optString("createdAt", null)
                    )
                    ApiResponse.success(replyMessage)
                } else {
                    val code = json.optInt("code", 500)
                    val errorMessage = json.optString("message", "回复失败")
                    ApiResponse.error(code, errorMessage)
                }
            } else {
                ApiResponse.error(response.code(), service.parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "回复好友申请失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
