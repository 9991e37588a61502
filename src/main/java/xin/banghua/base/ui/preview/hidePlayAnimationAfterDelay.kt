/*
 * Waits 1500 ms, then sets the flag false; cancelling during the wait leaves it true.
 */
package xin.banghua.base.ui.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 隐藏玩耍动画的协程
 */
internal suspend fun hidePlayAnimationAfterDelay(showPlayAnimation: MutableState<Boolean>) {
    delay(1500)
    showPlayAnimation.value = false
}
