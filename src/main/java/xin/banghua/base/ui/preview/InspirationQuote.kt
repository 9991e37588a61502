package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 名言数据类
 */
data class InspirationQuote(
    val id: Int,
    val content: String,
    val author: String,
    val category: QuoteCategory,
    val color: Color
)
