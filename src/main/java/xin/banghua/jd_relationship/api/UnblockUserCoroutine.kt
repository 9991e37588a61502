/*
 * Unblocks a user in two service calls. It checks the block status first and calls the toggle only
 * if that check does not already show the target as unblocked. Every success carries false,
 * meaning the user ends up not blocked.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import xin.banghua.base.common.ApiResponse

internal class UnblockUserCoroutine(
    private val targetUserId: Long,
    private val service: RelationshipApiService
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResponse<Boolean> {
        return try {
            Log.d("RelationshipApi", "解除拉黑 - targetUserId: $targetUserId")
            val statusResponse = service.checkBlockStatus(targetUserId)
            // Already not blocked: nothing to toggle
            if (!statusResponse.isSuccess) {
                ApiResponse.error(statusResponse.code, statusResponse.message ?: "解除拉黑失败")
            } else if (statusResponse.data?.isBlockingTarget == false) {
                ApiResponse.success(false)
            } else {
                // Reached when the status check did not report the user as unblocked.
                val response = service.toggleBlock(targetUserId)
                // The toggle counts as success only if it leaves blocked == false; a toggle that
                // reports the user still blocked becomes an error carrying the toggle's code.
                if (response.isSuccess && response.data?.blocked == false) {
                    ApiResponse.success(false)
                } else {
                    ApiResponse.error(response.code, response.message ?: "解除拉黑失败")
                }
            }
        } catch (e: Exception) {
            Log.e("RelationshipApi", "解除拉黑失败: ${e.message}", e)
            ApiResponse.error(500, e.message ?: "网络异常")
        }
    }
}
