/*
 * Toggles the block state for one user and reports the resulting state as BlockToggleData. The
 * envelope's data is untyped, so it is read as a map by key. Only an envelope with code 200 and
 * non-null data counts as success.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import xin.banghua.base.common.ApiResponse

internal class ToggleBlockCoroutine(
    private val targetUserId: Long,
    private val service: RelationshipApiService
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResponse<RelationshipApiService.BlockToggleData> {
        return try {
            Log.d("RelationshipApi", "切换拉黑状态 - targetUserId: $targetUserId")

            val response = service.defaultApi.toggleBlock(
                targetUserId
            ).execute()

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.code == 200 && body.data != null) {
                    // Data that is not a map throws here and is caught below as a 500 error.
                    val dataMap = body.data as Map<*, *>
                    // A missing or non-Boolean blocked entry reads as false; for example,
                    // {"message":"ok"} gives blocked=false with message "ok".
                    val blocked = dataMap["blocked"] as? Boolean ?: false
                    val message = dataMap["message"] as? String

                    val toggleData = RelationshipApiService.BlockToggleData(
                        blocked,
                        message
                    )
                    ApiResponse.success(toggleData)
                } else {
                    ApiResponse.error(body.code ?: 500, body.message ?: "操作失败")
                }
            } else {
                ApiResponse.error(response.code(), service.parseErrorMessage(response))
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "切换拉黑状态失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
