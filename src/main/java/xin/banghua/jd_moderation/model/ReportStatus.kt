/*
 * Lists the report review states with their labels and maps codes back to entries.
 */
package xin.banghua.jd_moderation.model

/**
 * 举报状态。
 */
enum class ReportStatus(val value: String, val label: String) {
    PENDING("PENDING", "待审核"),
    REVIEWED("REVIEWED", "已处理"),
    DISMISSED("DISMISSED", "已驳回");

    companion object {
        fun fromValue(value: String): ReportStatus {
            // Any unmatched or differently cased code is treated as PENDING.
            return entries.find { it.value == value } ?: PENDING
        }
    }
}
