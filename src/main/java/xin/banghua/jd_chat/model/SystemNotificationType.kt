/*
 * Notification categories, each pairing a key equal to its constant name with a Chinese display
 * label.
 */
package xin.banghua.jd_chat.model

/**
 * 系统通知类型。
 */
enum class SystemNotificationType(val key: String, val label: String) {
    PURCHASE("PURCHASE", "购买通知"),
    SUBSCRIPTION("SUBSCRIPTION", "订阅通知"),
    EARNING("EARNING", "收益通知"),
    RECHARGE("RECHARGE", "充值通知"),
    WITHDRAW("WITHDRAW", "提现通知"),
    ALL("ALL", "全部")
}
