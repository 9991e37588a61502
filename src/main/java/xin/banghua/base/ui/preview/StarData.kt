package xin.banghua.base.ui.preview

import kotlin.random.Random

// 星空动画数据
data class StarData(
    val x: Float = Random.nextFloat() * 100,
    val y: Float = Random.nextFloat() * 100,
    val size: Float = Random.nextFloat() * 3 + 1,
    val twinkleDuration: Int = Random.nextInt(1000, 3000)
)
