/*
 * Renders one notification row of a lazy list. It takes the item at the given index, remembers a
 * dismiss callback tied to the view model and that item, and passes both to
 * SystemNotificationCard. Composer change flags decide whether the row is recomposed or skipped.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

import xin.banghua.jd_chat.model.SystemNotificationItem
import xin.banghua.jd_chat.viewmodel.SystemNotificationViewModel

class NotificationGroupItemContent(
    private val items: List<SystemNotificationItem>,
    private val viewModel: SystemNotificationViewModel
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        composer: Composer,
        `$composable`: Int
    ) {
        var `$dirty` = `$composable`
        // The low bits (mask 6) hold the scope's change state. When the caller left them unset,
        // the composer is asked and 4 (changed) or 2 (unchanged) is recorded.
        if ((`$dirty` and 6) == 0) {
            `$dirty` = `$dirty` or (if (composer.changed(`$this$items`)) 4 else 2)
        }
        if ((`$dirty` and 48) == 0) {
            `$dirty` = `$dirty` or (if (composer.changed(index)) 32 else 16)
        }
        // A masked value of 146 means both parameters reported unchanged. The body is skipped only
        // in that case and only while the composer is skipping.
        if ((`$dirty` and 147 != 146) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, `$dirty`, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            val item = items[index]
            composer.startReplaceGroup(1366395749)

            // Remembered dismiss callback, recreated when the view model or the item changes
            composer.startReplaceGroup(-94466050)
            // A new callback is built only when the view model instance or the item changed, or
            // when nothing is stored yet. Otherwise the card receives the same lambda across
            // recompositions.
            val invalid = composer.changedInstance(viewModel) or composer.changed(item)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                remembered = NotificationDismissAction(viewModel, item)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onDismiss = remembered as () -> Unit
            composer.endReplaceGroup()
            SystemNotificationCard(item, onDismiss, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
