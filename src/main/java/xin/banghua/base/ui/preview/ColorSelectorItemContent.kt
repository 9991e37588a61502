/*
 * Draws one tappable color card for a horizontal lazy list. The instance holds the row's item
 * array, the current selection and a callback. invoke looks up the item at the given index,
 * compares it with selectedColor and styles the card to match. Each card shows a circular gradient
 * swatch above the color's name. No selection state is kept here: a tap only reports the color
 * through onColorSelected, and the highlight moves only when the caller supplies a new
 * selectedColor.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * ## 色彩选择器项目内容渲染器包装类
 *
 * 封装渲染单个 LazyRow 项目所需数据和回调的包装类。
 *
 * 此包装类接收项目作用域、索引、选定颜色状态和回调，为单个色彩项目渲染卡片布局。
 *
 * @property items [Array]<[Any]?> 可用的 [TherapyColor] 实例数组
 * @property selectedColor 当前所选的 [TherapyColor]
 * @property onColorSelected 用户点击色彩项时调用的函数
 *
 * @see ColorSelector LazyRow 此渲染器用于的可组合函数
 */
private class ColorSelectorItemContent(
    private val items: Array<Any?>,
    private val selectedColor: TherapyColor,
    private val onColorSelected: (TherapyColor) -> Unit
) : @Composable (LazyItemScope, Int, Composer, Int) -> Unit {

    /**
     * ## 渲染单个色彩项
     *
     * 显示单个色彩选项的可点击卡片，包括色彩样本和名称。所选项目使用白色背景、
     * 更高的阴影和加粗的文字来突出显示，而未选项目显示色彩调合的半透明背景。
     *
     * @param scope 提供项目范围信息的 LazyItemScope
     * @param index 在 LazyRow 内正在渲染的项目索引
     * @param composer 管理可组合执行的 Compose 运行时
     * @param changed 重组的变更位掩码
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // The cast requires every entry in items to be a TherapyColor, and index must be within
        // the array's bounds. Any other entry, including null, makes the cast throw.
        val color = items[index] as TherapyColor
        // Selection is decided by equality with ==. The selectedColor passed in must compare equal
        // to the entry in items for this card to be highlighted.
        val isSelected = selectedColor == color

        // The card has a fixed size of 80×100dp. When selected, it is opaque white with a 6dp
        // shadow. Otherwise it uses mediumColor at 30% alpha with a 2dp shadow, so the chosen card
        // stands out and lifts.
        Card(
            modifier = Modifier
                .width(80.dp)
                .height(100.dp)
                .clickable {
                    // Tapping a card that is already selected still calls the callback with the
                    // same color.
                    onColorSelected(color)
                },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected)
                    Color.White
                else
                    color.mediumColor.copy(alpha = 0.3f)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = if (isSelected) 6.dp else 2.dp
            )
        ) {
            // The 8dp padding leaves an 84×64dp area. SpaceEvenly splits the spare height equally
            // around the swatch and the name.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                // The swatch is a 32dp circle. linearGradient's default start and end points run
                // the gradient from lightColor at the top-left to darkColor at the bottom-right.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    color.lightColor,
                                    color.darkColor
                                )
                            )
                        )
                )

                // When selected, the name is bold and uses darkColor against the white card.
                // Otherwise it is normal-weight white on the translucent tint.
                Text(
                    text = color.name,
                    fontSize = 12.sp,
                    color = if (isSelected) color.darkColor else Color.White,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}
