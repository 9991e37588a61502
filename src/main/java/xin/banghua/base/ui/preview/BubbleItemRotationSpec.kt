/*
 * Supplies a medium-stiffness, medium-bouncy spring for bubble rotation transitions, whichever way
 * the Boolean state changes.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

object BubbleItemRotationSpec {
    @Composable
    operator fun invoke(scope: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> {
        // A spring overshoots and settles instead of running for a fixed time, so the rotation
        // wobbles briefly.
        return spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        )
    }
}
