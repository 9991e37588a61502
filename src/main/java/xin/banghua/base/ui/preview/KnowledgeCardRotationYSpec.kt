/*
 * Supplies the animation spec for a Boolean transition segment. Invoke opens a replace group,
 * emits trace events only while tracing is on, and returns a 600 millisecond tween whichever way
 * the segment runs, so both directions animate at the same fixed speed. The group start and end
 * must stay paired around the returned value.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object KnowledgeCardRotationYSpec : Function3<Transition.Segment<Boolean>, Composer, Int, FiniteAnimationSpec<Float>> {
    override fun invoke(transition: Transition.Segment<Boolean>, composer: Composer, changed: Int) : FiniteAnimationSpec<Float> {
        composer.startReplaceGroup(971659916)
        if (isTraceInProgress()) {
            traceEventStart(
                971659916, changed, -1,
                "xin.banghua.base.ui.preview.KnowledgeCardDisplay.<anonymous> (KnowledgeCardScreen.kt:238)"
            )
        }
        val result = tween<Float>(600)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
