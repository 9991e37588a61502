/*
 * Summarises a batch upload by counting per-file results with and without an error.
 */
package xin.banghua.jd_upload.model

import org.openapitools.client.models.UploadResultVO

/**
 * 批量上传结果汇总
 */
data class BatchUploadResult(
    val successCount: Int,
    val failCount: Int,
    val results: List<UploadResultVO>
) {
    val totalCount: Int get() = successCount + failCount
    
    val isAllSuccess: Boolean get() = failCount == 0
    
    companion object {
        /**
         * A result counts as failed only when error is non-null, and id is not checked. For
         * example, three results with one error give 2 success and 1 fail.
         */
        fun from(results: List<UploadResultVO>): BatchUploadResult {
            val success = results.count { it.error == null }
            val fail = results.count { it.error != null }
            return BatchUploadResult(success, fail, results)
        }
    }
}
