/*
 * Wraps a back-arrow icon button as a (Composer, Int) -> Unit composable value, capturing the
 * click callback so it can fill a composable slot.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * ## 返回按钮可组合函数包装类
 *
 * 用于创建返回按钮内容的包装类。
 *
 * @property onBackClick 当用户点击返回按钮时调用的回调函数
 *
 * @see ColorTherapyScreen 包含此逻辑的父级可组合函数
 */
private class ColorTherapyBackButton(
    private val onBackClick: () -> Unit
) : @Composable (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The callback goes straight to IconButton, so each tap calls onBackClick once.
        IconButton(onClick = onBackClick) {
            // The auto-mirrored arrow flips in right-to-left layouts. "返回" is the label that
            // accessibility services read.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回"
            )
        }
    }
}
