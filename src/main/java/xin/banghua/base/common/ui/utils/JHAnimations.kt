/*
 * Holds shared Compose animation specs. fadeIn and slideUp are one-shot FastOutSlowIn tweens of
 * 500 ms and 600 ms. pulseScale repeats a 1500 ms tween in reverse, so one grow-and-shrink cycle
 * takes 3000 ms. shimmerTranslate restarts every 1200 ms, jumping back to its start value each
 * time. The two composable helpers supply remembered InfiniteTransitions for these repeating
 * specs.
 */
package xin.banghua.base.common.ui.utils

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntOffset

/** 动画规格 */
object JHAnimations {
    /** 淡入动画 */
    val fadeIn: FiniteAnimationSpec<Float> = tween(
        durationMillis = 500,
        easing = FastOutSlowInEasing
    )
    /** 上滑进入动画 */
    val slideUp: FiniteAnimationSpec<IntOffset> = tween(
        durationMillis = 600,
        easing = FastOutSlowInEasing
    )
    /** 脉冲动画 */
    val pulseScale: InfiniteRepeatableSpec<Float> = infiniteRepeatable(
        animation = tween(1500),
        repeatMode = RepeatMode.Reverse
    )
    /** Shimmer 动画 */
    val shimmerTranslate: InfiniteRepeatableSpec<Float> = infiniteRepeatable(
        animation = tween(1200),
        repeatMode = RepeatMode.Restart
    )

    /**
     * The InfiniteTransition is remembered across recompositions and labelled "pulse" so it can be
     * identified in animation tooling. Values animated on it, for example with pulseScale, share
     * one clock.
     */
    @Composable
    fun rememberPulseTransition(): InfiniteTransition =
        rememberInfiniteTransition(label = "pulse")

    /**
     * Labelled "shimmer"; callers typically pair it with shimmerTranslate.
     */
    @Composable
    fun rememberShimmerTransition(): InfiniteTransition =
        rememberInfiniteTransition(label = "shimmer")
}
