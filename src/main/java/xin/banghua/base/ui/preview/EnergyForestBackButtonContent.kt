/*
 * Shows an IconButton that calls onBackClick when clicked. Its icon content is a lambda shared
 * through the EnergyForestScreen singletons object.
 */
package xin.banghua.base.ui.preview

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class EnergyForestBackButtonContent(
    private val onBackClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBackClick, content = `ComposableSingletons$EnergyForestScreenKt`.`lambda-2`)
    }
}
