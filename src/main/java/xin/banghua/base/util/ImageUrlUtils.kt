package xin.banghua.base.util

object ImageUrlUtils {
    /**
     * 根据场景自动为 URL 添加画质处理后缀
     *
     * @param baseUrl 原始图片 URL
     * @param scenario 使用场景
     * @return 处理后的 URL
     */
    fun getUrlForScenario(baseUrl: String?, scenario: ImageScenario): String? {
        // Null input yields null for every scenario.
        if (baseUrl == null) return null
        
        // 如果是 GIF，永远返回原始 URL
        if (baseUrl.substringBefore('?').endsWith(".gif", ignoreCase = true)) {
            return baseUrl
        }

        return when (scenario) {
            ImageScenario.THUMBNAIL -> appendSuffix(baseUrl, "_q30") // 极低画质缩略
            ImageScenario.PREVIEW   -> appendSuffix(baseUrl, "_q50") // 列表预览
            ImageScenario.DETAIL    -> appendSuffix(baseUrl, "_q70") // 详情查看
            ImageScenario.ORIGINAL  -> baseUrl
            ImageScenario.TINY      -> appendSuffix(baseUrl, "_q10") // 临时占位
        }
    }

    private fun appendSuffix(url: String, suffix: String): String {
        // Only the last path segment's extension is replaced; a query string is kept after it.
        val pathEnd = url.indexOf('?').takeIf { it >= 0 } ?: url.length
        val lastDotIndex = url.lastIndexOf('.', pathEnd - 1)
        return if (lastDotIndex > url.lastIndexOf('/', pathEnd - 1)) {
            // Replaces the extension, so "pic.jpg" with "_q50" becomes "pic_q50.webp".
            url.substring(0, lastDotIndex) + suffix + ".webp" + url.substring(pathEnd)
        } else {
            // 如果没有后缀，直接拼接
            url.substring(0, pathEnd) + "$suffix.webp" + url.substring(pathEnd)
        }
    }
}
