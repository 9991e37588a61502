/*
 * Removes a relation of the given type toward one user through a blocking Retrofit call and turns
 * the outcome into an ApiResponse<Boolean>. It yields success(true) only when the HTTP call
 * succeeds and the envelope code is 200; otherwise it yields an error built from the envelope, the
 * HTTP status or the exception.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import xin.banghua.base.common.ApiResponse

internal class RemoveRelationCoroutine(
    private val targetUserId: Long,
    private val relationType: String,
    private val service: RelationshipApiService
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResponse<Boolean> {
        return try {
            Log.d("RelationshipApi", "删除关系 - targetUserId: $targetUserId, type: $relationType")

            val response = service.defaultApi.removeRelation(
                targetUserId,
                relationType
            ).execute()

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.code == 200) {
                    ApiResponse.success(true)
                } else {
                    // A null envelope code becomes 500 and a null message becomes the default
                    // text, so the error always has both.
                    ApiResponse.error(body.code ?: 500, body.message ?: "操作失败")
                }
            } else {
                ApiResponse.error(response.code(), service.parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "删除关系失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
