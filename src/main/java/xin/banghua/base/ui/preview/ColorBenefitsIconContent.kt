package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ## 疗愈信息图标内容
 *
 * 在 [ColorBenefits] 中调用的可组合函数，负责渲染"详情"图标。
 * 图标按所选颜色项的深色着色。
 *
 * @property color [TherapyColor] 选项的引用，用于在渲染图标时获取正确的颜色值
 *
 * @see ColorBenefits 调用此类的可组合函数
 * @see ColorBenefitsIconContent.invoke 渲染详情图标的可组合函数
 */
private class ColorBenefitsIconContent(
    private val color: TherapyColor
) : @Composable (Composer, Int) -> Unit {

    /**
     * ## 渲染详情图标
     *
     * 绘制信息（ⓘ）图标，尺寸 20dp，使用 [color] 的深色着色。
     *
     * @param composer 管理可组合函数执行的 Compose 运行时
     * @param changed 重组变更位掩码
     */
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The icon has no click handling of its own. The content description is what accessibility
        // services read, and the tint follows the selected color's darkColor, so it changes with
        // the selection.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "详情",
            modifier = Modifier.size(20.dp),
            tint = color.darkColor
        )
    }
}
