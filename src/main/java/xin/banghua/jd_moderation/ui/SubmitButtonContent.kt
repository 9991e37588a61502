/*
 * Fills a button row with a small spinner and a status label while a submit or upload is in
 * progress, and otherwise shows the plain submit label.
 */
package xin.banghua.jd_moderation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 提交按钮
@Composable
internal fun RowScope.SubmitButtonContent(isSubmitting: Boolean, isUploading: MutableState<Boolean>) {
    // The spinner appears when either flag is set. Its onError tint is the Material color for
    // content placed on the error color.
    if (isSubmitting || isUploading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onError,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
    }
    // Uploading takes priority: if both flags are true, the upload text is shown rather than the
    // submit text.
    Text(
        if (isUploading.value) "上传中..." else if (isSubmitting) "提交中..." else "提交举报",
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
