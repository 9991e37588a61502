/*
 * Fetches one page of the block list synchronously and turns the body's data into RelationshipItem
 * objects through parseBlockList. Non-200 body codes and failed HTTP replies become errors, and
 * exceptions become code 500.
 */
package xin.banghua.jd_relationship.api

import android.util.Log
import xin.banghua.base.common.ApiResponse
import xin.banghua.jd_relationship.model.RelationshipItem

private const val TAG = "RelationshipApi"

/**
 * 获取拉黑列表
 */
internal fun RelationshipApiService.getBlockListApi(page: Int, size: Int): ApiResponse<List<RelationshipItem>> {
    return try {
        Log.d(TAG, "获取拉黑列表 - page: $page, size: $size")
        // page and size are forwarded with no range checks here.
        val response = defaultApi.getBlockList(page, size).execute()
        val body = response.body()

        when {
            response.isSuccessful && body != null -> {
                if (body.code == 200) {
                    // The raw data is passed on as it is, null included, and parseBlockList
                    // decides what list results.
                    val list = parseBlockList(body.data)
                    ApiResponse.success(list)
                } else {
                    ApiResponse.error(body.code ?: 500, body.message ?: "获取失败")
                }
            }
            else -> {
                val errorMessage = parseErrorMessage(response)
                ApiResponse.error(response.code(), errorMessage)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "获取拉黑列表失败: ${e.message}", e)
        ApiResponse.error(500, e.message ?: "网络异常")
    }
}
