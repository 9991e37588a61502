package xin.banghua.base.ui.preview

/**
 * Data class equality compares all four fields, not just id.
 */
internal data class WeightRecord(
    val id: Int,       // 记录ID
    val weight: Float, // 体重(kg)
    val date: String,  // 日期
    val bmi: Float     // BMI指数
)
