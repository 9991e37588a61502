/*
 * Shows an IconButton in a row scope that opens the planting dialog. It does this by setting the
 * shared showPlantDialog state to true, and composables reading that state recompose.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class EnergyForestMenuButtonContent(
    private val showPlantDialog: MutableState<Boolean>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(
            onClick = {
                showPlantDialog.value = true
            },
            content = `ComposableSingletons$EnergyForestScreenKt`.`lambda-3`
        )
    }
}
