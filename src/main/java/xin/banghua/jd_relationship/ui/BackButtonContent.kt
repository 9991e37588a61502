/*
 * Wraps a back IconButton that shows the auto-mirrored arrow into a composable lambda object, so
 * it fits any @Composable () -> Unit slot. A tap calls onBackClick, and accessibility services
 * read "Back" as its description.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class BackButtonContent(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackClick,
            content = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                )
            },
        )
    }
}
