/*
 * Creates a FOLLOW relation toward one user through a synchronous call and returns success(true)
 * only when the reply body carries code 200. Failed HTTP replies return the parsed error message
 * with the HTTP status, and exceptions map to code 500.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import org.openapitools.client.models.CreateRelationRequest
import xin.banghua.base.common.ApiResponse

private const val TAG = "RelationshipApi"

/**
 * 关注用户
 */
internal fun RelationshipApiService.followUserApi(userId: Int): ApiResponse<Boolean> {
    return try {
        Log.d(TAG, "关注用户 - userId: $userId")
        // The Int id is widened to Long for the request model, which cannot change its value.
        val request = CreateRelationRequest(
            targetUserId = userId.toLong(),
            relationType = CreateRelationRequest.RelationType.fOLLOW,
        )
        val response = defaultApi.createRelation(request).execute()
        val body = response.body()

        when {
            response.isSuccessful && body != null -> {
                if (body.code == 200) {
                    ApiResponse.success(true)
                } else {
                    ApiResponse.error(body.code ?: 500, body.message ?: "关注失败")
                }
            }
            else -> {
                val errorMessage = parseErrorMessage(response)
                ApiResponse.error(response.code(), errorMessage)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "关注用户失败: ${e.message}", e)
        // e.message can be null, and in that case the fixed network-error text is returned.
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
