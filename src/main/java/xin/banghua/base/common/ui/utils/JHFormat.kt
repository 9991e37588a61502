/*
 * Turns counts, education codes, distances and timestamps into short Chinese display strings.
 */
package xin.banghua.base.common.ui.utils

/** 格式化工具 */
object JHFormat {
    /**
     * 格式化数字（1000 -> "1k"，1500 -> "1k"，10000 -> "1万"）
     */
    fun number(num: Int): String = when {
        // Integer division truncates, so 15999 gives "1万" and 9999 falls to the k branch as "9k".
        num >= 10000 -> "${num / 10000}万"
        num >= 1000 -> "${num / 1000}k"
        else -> num.toString()
    }

    /**
     * 学历等级映射为中文标签
     */
    fun educationLevel(level: String): String = when (level) {
        "DOCTOR" -> "博士"
        "MASTER" -> "硕士"
        "BACHELOR" -> "本科"
        "ASSOCIATE" -> "大专"
        "HIGH_SCHOOL" -> "高中"
        else -> level
    }

    /**
     * 距离显示（米 / 公里）
     */
    fun distance(meters: Double): String = if (meters < 1000) {
        "${meters.toInt()}m"
    } else {
        // String.format uses the default locale, so the decimal separator can vary; 2340 m gives
        // "2.3km".
        String.format("%.1fkm", meters / 1000)
    }

    /** 最近在线时间（简化展示） */
    fun lastSeen(lastSeenAt: String?): String? {
        // For an ISO-style timestamp, the first 16 characters keep the date, hour and minute and
        // drop the seconds and zone.
        if (lastSeenAt == null) return null
        // 取前 16 个字符，并将 "T" 替换为空格
        return "最近在线: ${lastSeenAt.take(16).replace("T", " ")}"
    }
}
