package xin.banghua.jd_upload.model

/**
 * 上传进度信息
 */
data class UploadProgress(
    val fileIndex: Int = 0,
    val totalFiles: Int = 1,
    val bytesUploaded: Long = 0,
    val totalBytes: Long = 0,
    val isComplete: Boolean = false
)
