/*
 * Each default-built snowflake gets random values: x in [0,400), size [10,20), duration
 * [3000,6000), drift [-20,20).
 */
package xin.banghua.base.ui.preview

data class SnowflakeData(
    val x: Float = Math.random().times(400).toFloat(),
    val size: Float = (Math.random().times(10) + 10).toFloat(),
    val duration: Int = Math.random().times(3000).plus(3000).toInt(),
    val drift: Float = Math.random().times(40).minus(20).toFloat()
)
