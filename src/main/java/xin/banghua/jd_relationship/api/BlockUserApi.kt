package xin.banghua.jd_relationship.api

import android.util.Log
import xin.banghua.base.common.ApiResponse

private const val TAG = "RelationshipApi"

/**
 * 拉黑用户
 *
 * 只有当前未拉黑时才调用 toggle。
 */
internal suspend fun RelationshipApiService.blockUserApi(targetUserId: Long): ApiResponse<Boolean> {
    return try {
        Log.d(TAG, "拉黑 - targetUserId: $targetUserId")

        // 先查询当前拉黑状态，避免盲目 toggle
        val statusResponse = checkBlockStatus(targetUserId)
        // If the status check fails, its code and message are returned and the toggle is not
        // called.
        if (!statusResponse.isSuccess) {
            return ApiResponse.error(statusResponse.code, statusResponse.message ?: "拉黑失败")
        }
        if (statusResponse.isSuccess && statusResponse.data?.isBlockingTarget == true) {
            return ApiResponse.success(true)
        }

        // 当前未拉黑，调用 toggle
        val toggleResponse = toggleBlock(targetUserId)
        // Success requires the toggle to report blocked as true. Anything else returns the
        // toggle's code and message.
        if (toggleResponse.isSuccess && toggleResponse.data?.blocked == true) {
            ApiResponse.success(true)
        } else {
            ApiResponse.error(toggleResponse.code, toggleResponse.message ?: "拉黑失败")
        }
    } catch (e: Exception) {
        Log.e(TAG, "拉黑失败: ${e.message}", e)
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
