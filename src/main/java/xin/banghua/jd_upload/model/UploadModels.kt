/*
 * Derives variant image URLs by inserting a quality suffix before the last dot of a URL, either
 * keeping the extension or replacing it with .webp. The extension functions read
 * UploadResultVO.url and return null when it is null. The free functions take any URL string and
 * also return null for blank input. ORIGINAL returns the URL unchanged.
 */
package xin.banghua.jd_upload.model

import org.openapitools.client.models.UploadResultVO

/**
 * 获取可选质量的图片URL
 * 规则：{base}_q{quality}.{ext}
 * @param quality 目标质量枚举
 * @return 带质量参数的图片URL（原图返回原URL）
 */
fun UploadResultVO.getQualityUrl(quality: ImageQuality): String? {
    val baseUrl = this.url ?: return null
    if (quality == ImageQuality.ORIGINAL) return baseUrl
    val lastDotIndex = baseUrl.lastIndexOf('.')
    // The index must be above 0, so a dot in the first character is ignored. For example, a/b.jpg
    // with Q70 gives a/b_q70.jpg, while a URL without a dot just gets the suffix appended.
    return if (lastDotIndex > 0) {
        baseUrl.substring(0, lastDotIndex) + quality.suffix + baseUrl.substring(lastDotIndex)
    } else {
        baseUrl + quality.suffix
    }
}

/**
 * 获取WebP格式的质量URL
 * 返回：base_qXX.webp（原图返回原URL）
 */
fun UploadResultVO.getQualityWebpUrl(quality: ImageQuality): String? {
    val baseUrl = this.url ?: return null
    if (quality == ImageQuality.ORIGINAL) return baseUrl // 原图无需webp
    // 去掉原扩展
    val noExt = baseUrl.let { url ->
        val idx = url.lastIndexOf('.')
        // Only the text from the last dot on is dropped, so b.png with Q50 becomes b_q50.webp.
        if (idx>0) url.substring(0, idx) else url
    }
    return noExt + quality.suffix + ".webp"
}

/**
 * 为任意 URL 推导质量/url（静态工具）
 */
fun deriveQualityWebpUrl(imageUrl: String?, quality: ImageQuality): String? {
    if (imageUrl.isNullOrBlank()) return null
    if (quality == ImageQuality.ORIGINAL) return imageUrl
    val noExt = imageUrl.let { url ->
        val idx = url.lastIndexOf('.')
        if (idx>0) url.substring(0, idx) else url
    }
    return noExt + quality.suffix + ".webp"
}

/**
 * This does the same insertion as getQualityUrl, but for an arbitrary URL string.
 */
fun deriveQualityUrl(imageUrl: String?, quality: ImageQuality): String? {
    if (imageUrl.isNullOrBlank()) return null
    if (quality == ImageQuality.ORIGINAL) return imageUrl
    val lastDotIndex = imageUrl.lastIndexOf('.')
    return if (lastDotIndex > 0) {
        imageUrl.substring(0, lastDotIndex) + quality.suffix + imageUrl.substring(lastDotIndex)
    } else imageUrl + quality.suffix
}

/**
 * 判断上传是否成功
 */
fun UploadResultVO.isSuccess(): Boolean = error == null && id != null
