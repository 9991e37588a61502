/*
 * Shows a color's emotion description as small, centered text tinted with that color's dark shade.
 * The class implements the composable function type (Composer, Int) -> Unit, so the color and text
 * are held as fields and drawn whenever the instance is invoked.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * ## 色彩显示区域情绪文字
 *
 * 在 [ColorDisplayArea] 中显示疗愈色彩的情绪描述。
 * 文字字号为 12sp，居中对齐，使用该色彩的深色。
 *
 * @property color 用于提取颜色值的 [TherapyColor] 实例
 * @property emotion 要显示的情绪描述文字
 *
 * @see ColorDisplayArea 包含此组件的父级可组合函数
 */
private class ColorDisplayAreaEmotionText(
    private val color: TherapyColor,
    private val emotion: String
) : @Composable (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Centering comes from copying the ambient LocalTextStyle, so the other inherited style
        // values are kept. The 6dp vertical padding with zero horizontal padding spaces the line
        // only above and below.
        Text(
            text = emotion,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp),
            color = color.darkColor,
            fontSize = 12.sp,
            style = LocalTextStyle.current.copy(textAlign = TextAlign.Center)
        )
    }
}
