/*
 * Holds one shooting star's id, start position and duration, all set by the caller.
 */
package xin.banghua.base.ui.preview

data class ShootingStar(
    val id: Long,
    val startX: Float,
    val startY: Float,
    val duration: Int
)
