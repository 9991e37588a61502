package xin.banghua.jd_upload.model

/**
 * 上传文件类型
 */
enum class UploadFileType {
    /**
     * Declaration order fixes the ordinals, so reordering changes them.
     */
    IMAGE,      // 图片
    VIDEO,      // 视频
    AUDIO,      // 音频
    DOCUMENT,   // 文档
    OTHER       // 其他
}
