/*
 * Renders a save button that builds a Dream from shared form state and passes it to onDreamAdded.
 * The caller owns the title, content, type and vividness holders, and this class only reads them.
 * The button stays disabled while title or content is blank.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AddDreamSaveButton(
  private val onDreamAdded: (Dream) -> Unit,
  private val title: MutableState<String>,
  private val content: MutableState<String>,
  private val selectedType: MutableState<DreamType>,
  private val vividness: MutableIntState,
) {
  @Composable
  public operator fun invoke() {
    // Reading the state values here makes the enabled flag update on recomposition. Text that is
    // empty or only whitespace counts as blank.
    Button(
      enabled = title.value.isNotBlank() && content.value.isNotBlank(),
      onClick = { 
        if (title.value.isNotBlank() && content.value.isNotBlank()) {
          // The id is the current clock time in milliseconds converted to Int. The date is
          // formatted as year-month-day when the button is clicked.
          onDreamAdded(
            Dream(
              	id	 = System.currentTimeMillis().toInt(),
            	title	 = title.value,
            	content	 = content.value,
            	type	 = selectedType.value,
            	vividness	 = vividness.intValue,
            	date	 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            	
            )
          )
        }
       },
      shape = RoundedCornerShape(8.dp),
      colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFB7D9FF))
    ) { 
      Text("保存") 
     }
  }
}
