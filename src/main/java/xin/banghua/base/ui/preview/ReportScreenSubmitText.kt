/*
 * Shows the submit button's label in white, 16sp, medium weight, with the text chosen from the
 * shared submitting flag.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label of the submit button, reflecting the submitting state
@Composable
internal fun RowScope.ReportScreenSubmitText(isSubmitting: MutableState<Boolean>) {
    // Reading isSubmitting.value here makes this text recompose when the flag changes: true shows
    // "提交中..." (submitting), false shows "提交举报" (submit report).
    Text(
        text = if (isSubmitting.value) "提交中..." else "提交举报",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
