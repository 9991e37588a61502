/*
 * Supplies a medium-bouncy spring for a Float value driven by a Boolean transition, so the value
 * overshoots a little before settling. The segment is ignored, so both directions animate the same
 * way.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

internal object HabitCardScaleSpec : @Composable (Transition.Segment<Boolean>) -> FiniteAnimationSpec<Float> {
    @Composable
    override fun invoke(
        segment: Transition.Segment<Boolean>,
    ): FiniteAnimationSpec<Float>
    = spring(dampingRatio = Spring.DampingRatioMediumBouncy)
    }
