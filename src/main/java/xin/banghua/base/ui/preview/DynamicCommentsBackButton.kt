/*
 * Draws a white back-arrow icon button that hands its click straight to the caller's callback.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun DynamicCommentsBackButton(onBackClick: () -> Unit){
    IconButton(onClick = onBackClick) {
        // The auto-mirrored arrow flips in right-to-left layouts, and the content description
        // labels the button for accessibility services.
        Icon(
            Icons.AutoMirrored.Default.ArrowBack,
            contentDescription = "返回",
            tint = Color.White
        )
    }
}
