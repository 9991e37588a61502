package xin.banghua.base.util

/**
 * Every constant except ORIGINAL maps to a quality suffix in ImageUrlUtils.
 */
enum class ImageScenario {
    THUMBNAIL, // 缩略图 (极低画质)
    PREVIEW,   // 预览图 (中等画质)
    DETAIL,    // 详情图 (高画质)
    ORIGINAL,  // 原始图 (原样输出)
    TINY       // 占位小图
}
