/*
 * A suspend function object for a coroutine: it waits 8000 ms and then clears the three shared
 * states it was built with, namely the anchoring flag, the pending scroll target and the stored
 * job.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 锚定超时 Lambda
 * 等待 8 秒后清除锚定状态、待滚动目标和超时任务
 */
class AnchorResetEffect(
    private val isAnchoring: MutableState<Boolean>,
    private val pendingScrollTarget: MutableState<String?>,
    private val anchoringTimeoutJob: MutableState<Job?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this delay, none of the resets below run, so all
        // three states keep their values.
        delay(8000)
        isAnchoring.value = false
        pendingScrollTarget.value = null
        anchoringTimeoutJob.value = null
    }
}
