package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Wraps a back-arrow icon button as a composable lambda and passes clicks to onBackClick
 * unchanged.
 */
private class BackButtonContent(

    private val onBackClick: () -> Unit

) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {

        IconButton(
            onClick = onBackClick,
            content = {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = null
                )
            },
        )
    }
}
