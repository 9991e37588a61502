package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 树木数据类
 */
data class Tree(
    val id: Int,
    val species: String,
    val emoji: String,
    val color: Color,
    val energyCost: Int,
    val plantDate: String,
    val growthDays: Int,
    val isMature: Boolean
)
