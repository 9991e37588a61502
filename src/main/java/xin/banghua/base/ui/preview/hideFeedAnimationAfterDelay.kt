/*
 * Suspends 1000 ms, then sets the shared flag false so composables reading it recompose.
 */
package xin.banghua.base.ui.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 隐藏喂食动画的协程
 */
internal suspend fun hideFeedAnimationAfterDelay(showFeedAnimation: MutableState<Boolean>) {
    delay(1000)
    showFeedAnimation.value = false
}
