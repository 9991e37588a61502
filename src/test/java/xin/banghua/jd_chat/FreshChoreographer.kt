package xin.banghua.jd_chat

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor

/**
 * Compose's AndroidUiDispatcher.Main lives for the whole JVM, while Robolectric resets the clock and drops the
 * main looper's queue after each test (robolectric#9043): the dispatcher keeps the first test's Choreographer,
 * and a dispatch it had posted when a test ended leaves it believing one is still on its way, so later work
 * (snapshot notifications, hence recomposition) waits for ever. Gives it this test's Choreographer, clears
 * those flags and runs what it holds. Call before launching an activity.
 */
internal fun useThisTestsChoreographer() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }
    for (owner in listOf<Any>(dispatcher, dispatcher.frameClock)) field(owner, "choreographer").set(owner, Choreographer.getInstance())
    field(dispatcher, "scheduledTrampolineDispatch").setBoolean(dispatcher, false)
    field(dispatcher, "scheduledFrameDispatch").setBoolean(dispatcher, false)
    AndroidUiDispatcher::class.java.getDeclaredMethod("performTrampolineDispatch").apply { isAccessible = true }.invoke(dispatcher)
}
