package xin.banghua.base.ui.preview

/**
 * 签到数据
 */
data class CheckInData(
    val totalCheckIns: Int,
    val consecutiveDays: Int,
    val checkedDays: Set<Int>,
    val isCheckedToday: Boolean
)
