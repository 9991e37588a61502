/*
 * Lists the report reasons, each with a code, a label and an icon, and maps codes back to entries.
 */
package xin.banghua.jd_moderation.model

/**
 * 举报原因类型。
 */
enum class ReportReason(val value: String, val label: String, val icon: String) {
    SPAM("SPAM", "垃圾广告", "📢"),
    HARASSMENT("HARASSMENT", "骚扰辱骂", "😡"),
    PORNOGRAPHY("PORNOGRAPHY", "色情低俗", "🔞"),
    VIOLENCE("VIOLENCE", "暴力血腥", "🩸"),
    FRAUD("FRAUD", "欺诈诈骗", "💰"),
    COPYRIGHT("COPYRIGHT", "侵权投诉", "©️"),
    OTHER("OTHER", "其他", "⋯");

    companion object {
        fun fromValue(value: String): ReportReason {
            // Matching is exact and case-sensitive, so "spam" resolves to OTHER.
            return entries.find { it.value == value } ?: OTHER
        }
    }
}
