/*
 * Supplies a 300 ms tween for bubble alpha transitions, the same in both directions, because the
 * segment argument is ignored.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

object BubbleItemAlphaSpec {
    @Composable
    operator fun invoke(scope: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> {
        return tween(300)
    }
}
