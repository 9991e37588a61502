/*
 * Unfollows a user by removing the FOLLOW relation through the remove-relation endpoint, with the
 * same result mapping as RemoveRelationCoroutine.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import xin.banghua.base.common.ApiResponse

internal class UnfollowUserCoroutine(
    private val userId: Int,
    private val service: RelationshipApiService
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResponse<Boolean> {
        return try {
            Log.d("RelationshipApi", "取消关注用户 - userId: $userId")

            // The Int id is widened to Long, which keeps every Int value exact.
            val response = service.defaultApi.removeRelation(
                userId.toLong(),
                "FOLLOW"
            ).execute()

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.code == 200) {
                    ApiResponse.success(true)
                } else {
                    ApiResponse.error(body.code ?: 500, body.message ?: "取消关注失败")
                }
            } else {
                ApiResponse.error(response.code(), service.parseErrorMessage(response))
            }
        } catch (e: Exception) {
            // Any exception thrown by execute or by the mapping becomes a 500 error with its
            // message or a default text.
            Log.e("RelationshipApi", "取消关注用户失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
