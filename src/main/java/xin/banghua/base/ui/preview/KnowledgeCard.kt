package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 知识卡片数据类
 */
data class KnowledgeCard(
    val id: Int,
    val category: String,
    val question: String,
    val answer: String,
    val color: Color
)
