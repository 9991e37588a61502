/*
 * Supplies the animation spec for a Float value driven by a Boolean transition: a default spring,
 * used for every segment in both directions.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

internal object HabitCardRotationSpec : @Composable (Transition.Segment<Boolean>) -> FiniteAnimationSpec<Float> {
    @Composable
    override fun invoke(
        segment: Transition.Segment<Boolean>,
    ): FiniteAnimationSpec<Float>
    = spring()
    }
