/*
 * Draws one selectable chip in a lazy list of dream types and updates the shared selection when
 * the chip is tapped. Each chip compares its own type with selectedType on recomposition, so one
 * tap changes the colors of both the old chip and the new one.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

public class TypeItemContent(
  private val items: List<DreamType>,
  private val selectedType: MutableState<DreamType>,
) {
  @Composable
  public operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index must be within items, or the list lookup throws.
    val dreamType = items[index]
    // Selection is decided by equals on DreamType.
    val isSelected = selectedType.value == dreamType
      // A selected chip uses the type's color at 30% opacity as its background and the full color
      // for its text. Other chips use a fixed dark background and muted text.
      Surface(
        shape = RoundedCornerShape(8.dp),
        color = if (isSelected) dreamType.color.copy(alpha = 0.3f) else Color(0xFF1A1A3E),
        modifier = Modifier.clickable { selectedType.value = dreamType }
      ) { 
        Text(
          "${dreamType.emoji} ${dreamType.modeName}",
          modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
          color = if (isSelected) dreamType.color else Color(0xFFB09B92),
          fontSize = 12.sp
        )
       }
  }
}
