/*
 * Randomizes a star's position in [0, 100), its size in [1, 4) and its twinkle duration from 1000
 * to 2999.
 */
package xin.banghua.base.ui.preview

data class DreamStarData(
    val x: Float = (Math.random() * 100).toFloat(),
    val y: Float = (Math.random() * 100).toFloat(),
    val size: Float = (Math.random() * 3 + 1).toFloat(),
    val twinkleDuration: Int = (Math.random() * 2000 + 1000).toInt()
)
