/*
 * Holds a fixed set of composable lambdas for the search chat screen as vals of one object, so
 * each caller reuses the same lambda value rather than building a new one. Most of them wrap a
 * separately declared INSTANCE body through composableLambdaInstance. lambda-6, lambda-7 and
 * lambda-8 are written inline and draw a search icon, a clear icon and a retry label.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import xin.banghua.base.common.ui.theme.JHTheme

/**
 * Object vals are initialized once, on first access to the object, and then shared for the life of
 * the process.
 */
internal object `ComposableSingletons$SearchChatScreenKt` {
  /**
   * composableLambdaInstance takes a key, a boolean flag and the body. The cast turns the returned
   * value back into the plain composable function type that callers expect.
   */
  internal val `lambda-1`: @Composable () -> Unit =
    composableLambdaInstance(1550994927, false, `ComposableSingletons$SearchChatScreenKt$1`.INSTANCE) as @Composable () -> Unit

  internal val `lambda-2`: @Composable () -> Unit =
    composableLambdaInstance(1316566030, false, `ComposableSingletons$SearchChatScreenKt$3`.INSTANCE) as @Composable () -> Unit

  /**
   * The LazyItemScope receiver means these can only be used as item content inside a lazy list.
   */
  internal val `lambda-3`: @Composable LazyItemScope.() -> Unit =
    composableLambdaInstance(119471385, false, `ComposableSingletons$SearchChatScreenKt$4`.INSTANCE) as @Composable LazyItemScope.() -> Unit

  internal val `lambda-4`: @Composable LazyItemScope.() -> Unit =
    composableLambdaInstance(-1276720651, false, `ComposableSingletons$SearchChatScreenKt$5`.INSTANCE) as @Composable LazyItemScope.() -> Unit

  internal val `lambda-5`: @Composable () -> Unit =
    composableLambdaInstance(-1137756873, false, `ComposableSingletons$SearchChatScreenKt$6`.INSTANCE) as @Composable () -> Unit

  /**
   * The icon is tinted with the theme's disabled text color, and its content description 搜索
   * (search) is read by accessibility services.
   */
  internal val `lambda-6`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Search,
      contentDescription = "搜索",
      tint = JHTheme.Colors.textDisabled,
    )
  }

  internal val `lambda-7`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "清除",
      tint = JHTheme.Colors.textDisabled,
    )
  }

  /**
   * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
   * directly as a button's label 重试 (retry).
   */
  internal val `lambda-8`: @Composable RowScope.() -> Unit = {
    Text("重试")
  }

  internal val `lambda-9`: @Composable RowScope.() -> Unit =
    composableLambdaInstance(1458891542, false, `ComposableSingletons$SearchChatScreenKt$10`.INSTANCE) as @Composable RowScope.() -> Unit

  internal val `lambda-10`: @Composable () -> Unit =
    composableLambdaInstance(-1300054184, false, `ComposableSingletons$SearchChatScreenKt$2`.INSTANCE) as @Composable () -> Unit
}
