package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 成就系统数据模型
 */
data class Achievement(
    val id: Int,
    val name: String,
    val description: String,
    val icon: String,
    val category: String,
    val points: Int,
    val isUnlocked: Boolean,
    val progress: Float,
    val color: Color
)
