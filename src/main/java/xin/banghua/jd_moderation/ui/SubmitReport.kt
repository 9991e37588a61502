/*
 * Uploads the chosen images one at a time, then passes the reason value, the description and the
 * uploaded URLs to onSubmit. The uploading flag and the progress text are written into shared
 * state so the UI can follow each step.
 */
package xin.banghua.jd_moderation.ui

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import xin.banghua.jd_moderation.model.ReportReason
import xin.banghua.jd_upload.manager.UploadManager

// 提交举报（包括上传图片）
internal suspend fun submitReport(
    context: Context,
    reason: ReportReason,
    selectedImageUris: MutableState<List<Uri>>,
    description: MutableState<String>,
    isUploading: MutableState<Boolean>,
    uploadProgress: MutableState<String>,
    onSubmit: (String, String?, List<String>?) -> Unit
) {
    isUploading.value = true
    uploadProgress.value = "正在上传图片..."
    
    // 上传所有图片
    val uploadedUrls = mutableListOf<String>()
    val uploadManager = UploadManager.getInstance()
    
    // Uploads run in list order, and the progress counter starts at 1, so the second of three
    // images shows 2/3.
    selectedImageUris.value.forEachIndexed { index, uri ->
        uploadProgress.value = "上传图片 ${index + 1}/${selectedImageUris.value.size}..."
        // A thrown exception or a result without a URL simply drops that image, so the URL list
        // can be shorter than the selection.
        try {
            val result = uploadManager.uploadSingleFile(context, uri, "reports")
            val url = result.data?.url
            if (url != null) {
                uploadedUrls.add(url)
            }
        } catch (e: Exception) {
            // 上传失败，继续处理其他图片
        }
    }
    
    isUploading.value = false
    // A blank description and an empty URL list are both passed as null. If no image uploaded, the
    // third argument is null.
    onSubmit(
        reason.value,
        description.value.ifBlank { null },
        uploadedUrls.ifEmpty { null }
    )
}
