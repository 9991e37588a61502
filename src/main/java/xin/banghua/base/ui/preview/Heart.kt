package xin.banghua.base.ui.preview

/**
 * 爱心数据类
 */
data class Heart(
    val id: Long,
    val x: Float,
    val y: Float
)
