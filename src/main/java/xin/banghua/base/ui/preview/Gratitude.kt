package xin.banghua.base.ui.preview

/**
 * 一条感恩记录。
 */
data class Gratitude(
    val id: Int
)
