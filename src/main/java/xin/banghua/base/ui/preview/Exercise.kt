package xin.banghua.base.ui.preview

/**
 * 一条运动记录（DailyRecord.exercises 的元素）。
 */
class Exercise
