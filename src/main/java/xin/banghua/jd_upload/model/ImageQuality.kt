package xin.banghua.jd_upload.model

/**
 * 图片质量枚举（支持质量等级 + WebP）
 */
enum class ImageQuality(val suffix: String, val description: String) {
    /** 原图（无压缩） */
    ORIGINAL("", "原图"),
    /** 高质量 */
    Q90("_q90", "高质量 90%"),
    /** 中高质量 */
    Q70("_q70", "中高质量 70%"),
    /** 中等质量 */
    Q50("_q50", "中等质量 50%"),
    /** 低质量 */
    Q30("_q30", "低质量 30%"),
    /** 极低质量 */
    Q10("_q10", "极低质量 10%")
}
