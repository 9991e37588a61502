package xin.banghua.base.ui.preview

/**
 * 雨滴数据
 */
data class RaindropData(
    val x: Float = (Math.random() * 400).toFloat(),
    val duration: Int = (Math.random() * 1000 + 1000).toInt(),
)
