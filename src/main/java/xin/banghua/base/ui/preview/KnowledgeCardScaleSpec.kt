/*
 * Supplies the animation spec for a Boolean transition segment. Invoke opens a replace group,
 * emits trace events only while tracing is on, and returns a spring with damping ratio 0.5 for
 * either direction. A ratio below 1 lets the value overshoot and bounce before it settles. The
 * group start and end must stay paired.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object KnowledgeCardScaleSpec : Function3<Transition.Segment<Boolean>, Composer, Int, FiniteAnimationSpec<Float>> {
    override fun invoke(transition: Transition.Segment<Boolean>, composer: Composer, changed: Int) : FiniteAnimationSpec<Float> {
        composer.startReplaceGroup(-145160387)
        if (isTraceInProgress()) {
            traceEventStart(
                -145160387, changed, -1,
                "xin.banghua.base.ui.preview.KnowledgeCardDisplay.<anonymous> (KnowledgeCardScreen.kt:245)"
            )
        }
        val result = spring<Float>(dampingRatio = 0.5f)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return result
    }
}
