/*
 * Holds the back-click handler and, when the composer invokes it, emits an IconButton wired to
 * that handler, with a shared icon lambda as its content. The generic invoke unboxes its arguments
 * into the typed overload, which can skip the group when nothing changed and wraps the button in
 * trace events while tracing runs.
 */
package xin.banghua.base.ui.preview;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Composable lambda that draws the back button of the screen.
final class PostInteractionStatsScreenKt$PostInteractionStatsScreen$2$1 implements Function2 {
    /**
     * Set at construction and passed to IconButton unchanged, so each click runs it directly.
     */
    final Function0<Unit> onBackClick;

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C59@2210L288:PostInteractionStatsScreen.kt#a2xcmg");
        // Low bits equal to 2 mean the inputs are unchanged; if the composer also allows skipping,
        // the previous output is kept.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-711674192, changed, -1,
                    "xin.banghua.base.ui.preview.PostInteractionStatsScreen.<anonymous>.<anonymous> (PostInteractionStatsScreen.kt:59)");
        }
        IconButtonKt.IconButton(onBackClick, null, false, null, null,
                ComposableSingletons$PostInteractionStatsScreenKt.INSTANCE.getLambda_2$jd_base_release(), composer,
                196608, 30);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    PostInteractionStatsScreenKt$PostInteractionStatsScreen$2$1(Function0<Unit> onBackClick) {
        this.onBackClick = onBackClick;
    }
}
