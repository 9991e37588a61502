/*
 * Picks the animation for a bubble's scale by the direction of a Boolean transition.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

object BubbleItemScaleSpec {
    @Composable
    operator fun invoke(scope: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> {
        // A change toward true uses a bouncy medium spring, so the scale overshoots before
        // settling, while a change toward false uses a plain 300 ms tween.
        return if (scope.targetState) {
            spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessMedium
            )
        } else {
            tween(300)
        }
    }
}
