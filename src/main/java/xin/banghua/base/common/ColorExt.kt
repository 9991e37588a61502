package xin.banghua.base.common

import androidx.compose.ui.graphics.Color

/** "#B7D9FF" / "#FFB7D9FF" 形式的十六进制字符串转 Compose Color */
fun String.toColor(): Color = Color(android.graphics.Color.parseColor(this))
