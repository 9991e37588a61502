/*
 * Runs an endless pointer-event loop for a hold-to-record gesture. A press starts recording and
 * tracks vertical drag while the finger is down. On release, recording is cancelled if the finger
 * moved up past cancelThreshold and finished otherwise. isGesturePressed and dragOffsetY are
 * shared state that is reset on each press and release.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

internal suspend fun AwaitPointerEventScope.awaitVoiceRecordGesture(
    onRecordStart: () -> Unit,
    cancelThreshold: Float,
    onRecordCancelChanged: (Boolean) -> Unit,
    onRecordCancel: () -> Unit,
    onRecordFinish: () -> Unit,
    isGesturePressed: MutableState<Boolean>,
    dragOffsetY: MutableFloatState
) {
    while (true) {
        val event = awaitPointerEvent()
        when (event.type) {
            PointerEventType.Press -> {
                isGesturePressed.value = true
                dragOffsetY.floatValue = 0f
                onRecordStart()
            }
            PointerEventType.Move -> {
                if (isGesturePressed.value) {
                    val change = event.changes.firstOrNull()
                    if (change != null) {
                        // Per-event deltas are summed, and negative values mean upward movement.
                        // For example, moves of -30 then -50 give -80, which signals cancel when
                        // cancelThreshold is 60.
                        dragOffsetY.floatValue += (change.position.y - change.previousPosition.y)
                        // Dragging upward past the threshold marks the recording for cancellation
                        val shouldCancel = dragOffsetY.floatValue < -cancelThreshold
                        onRecordCancelChanged(shouldCancel)
                    }
                }
            }
            PointerEventType.Release -> {
                if (isGesturePressed.value) {
                    val shouldCancel = dragOffsetY.floatValue < -cancelThreshold
                    if (shouldCancel) onRecordCancel() else onRecordFinish()
                    // State is reset after the callback runs, and the cancel flag is reported as
                    // false, so the next gesture starts clean.
                    isGesturePressed.value = false
                    dragOffsetY.floatValue = 0f
                    onRecordCancelChanged(false)
                }
            }
            else -> Unit
        }
    }
}
