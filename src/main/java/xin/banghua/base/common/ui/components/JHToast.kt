package xin.banghua.base.common.ui.components

import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * 整个项目的 toast 封装.
 *
 * 用法分两种:
 *
 * 场景 1 (一次性 toast 弹一下就完了):
 * ```kotlin
 * JHToastEffect(message = toastMsg)  // 放在 screen 里, LaunchedEffect 会监听它
 * ```
 *
 * 场景 2 (Snackbar 样式):
 *
 * ```kotlin
 * val snackbarState = rememberJHSnackbarState()
 * JHToastMessage(
 *     message = currentMsg,
 *     snackbarState = snackbarState
 * )
 * ```
 */

// 场景 1: 一次性 toast, message 不为空就弹一次, 弹出后调用方要自己清空 message
@Composable
fun JHToastEffect(
    message: String?,
    duration: Int = Toast.LENGTH_SHORT
) {
    val context = LocalContext.current
    // This is keyed on message, so the same text twice in a row shows only once unless it is
    // cleared in between.
    LaunchedEffect(message) {
        if (!message.isNullOrBlank()) {
            Toast.makeText(context, message, duration).show()
        }
    }
}

// 场景 2: 给调用方一个 SnackbarHostState, 他自己写 Scaffold(snackbarHost = ...) 就能用现成 Snackbar
@Composable
fun rememberJHSnackbarState(): SnackbarHostState = remember {
    // remember keeps one host across recompositions, so a queued snackbar is not lost.
    SnackbarHostState()
}

// 场景 2 的执行函数: 外部把 message 一变, 这里自动 show, show 完调外部的 onDismissed 清 message
@Composable
fun JHToastMessage(
    message: String?,
    snackbarState: SnackbarHostState,
    onDismissed: (() -> Unit)? = null
) {
    LaunchedEffect(message) {
        if (!message.isNullOrBlank()) {
            // This suspends until the snackbar is dismissed; if message changes first, the effect
            // is cancelled and onDismissed is skipped.
            snackbarState.showSnackbar(message)
            onDismissed?.invoke()
        }
    }
}
