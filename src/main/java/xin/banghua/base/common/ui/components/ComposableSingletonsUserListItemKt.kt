/*
 * Builds two composable lambdas when the object is first initialized, each through
 * composableLambdaInstance with its own key, and exposes them as plain (Composer, Int) -> Unit
 * functions that pass both arguments straight to a top-level function.
 */
package xin.banghua.base.common.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/** Shared composable lambda instances used by the user list item. */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$UserListItemKt` {
  /**
   * The unchecked cast presents the block, which accepts a nullable Composer, as a function taking
   * a non-null Composer.
   */
  internal var lambda_1: (Composer, Int) -> Unit =
    composableLambdaInstance(172252662, false) { it: Composer?, int: Int ->
      UserListItemLambda1(it, int)
    } as (Composer, Int) -> Unit

  /**
   * Same pattern as lambda_1 but with a different key, so the runtime keeps the two instances
   * apart.
   */
  internal var lambda_2: (Composer, Int) -> Unit =
    composableLambdaInstance(-1243978413, false) { it: Composer?, int: Int ->
      UserListItemLambda2(it, int)
    } as (Composer, Int) -> Unit
}
