/*
 * After a 2000 ms wait, removes the given heart from the shared list.
 */
package xin.banghua.base.ui.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 移除爱心动画的协程
 */
internal suspend fun removeHeartAfterDelay(hearts: MutableState<List<Heart>>, newHeart: Heart) {
    delay(2000)
    // The list is read after the delay, so hearts added during the wait are kept, and every entry
    // with that id is dropped.
    hearts.value = hearts.value.filter { it.id != newHeart.id }
}
