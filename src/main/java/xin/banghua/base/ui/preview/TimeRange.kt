/*
 * Week, month and quarter ranges, each carrying a Chinese display label.
 */
package xin.banghua.base.ui.preview

/**
 * 时间范围枚举
 */
enum class TimeRange(val label: String) {
    WEEK("本周"),
    MONTH("本月"),
    QUARTER("本季")
}
