/*
 * Maps stored string values to report target kinds, each paired with a display label.
 */
package xin.banghua.jd_moderation.model

/**
 * 举报目标类型
 */
enum class ReportTargetType(val value: String, val label: String) {
    POST("POST", "帖子"),
    COMMENT("COMMENT", "评论"),
    USER("USER", "用户"),
    CHAT_MESSAGE("CHAT_MESSAGE", "聊天消息");

    companion object {
        fun fromValue(value: String): ReportTargetType {
            // Any unknown value falls back to POST.
            return values().find { it.value == value } ?: POST
        }
    }
}
