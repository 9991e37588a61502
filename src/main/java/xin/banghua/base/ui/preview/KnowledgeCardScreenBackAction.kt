package xin.banghua.base.ui.preview

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

/**
 * Slot content for the back button: a white arrow icon that calls onBackClick when tapped.
 */
internal class KnowledgeCardScreenBackAction(private val onBackClick: () -> Unit) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C58@2202L288:KnowledgeCardScreen.kt#a2xcmg")
        // Run the body unless the low two bits equal 0x2 and the composer allows skipping.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    982798378, changed, -1,
                    "xin.banghua.base.ui.preview.KnowledgeCardScreen.<anonymous>.<anonymous> (KnowledgeCardScreen.kt:58)"
                )
            }
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "返回",
                    tint = Color.White
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
