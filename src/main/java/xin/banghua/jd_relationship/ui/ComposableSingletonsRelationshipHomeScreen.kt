/*
 * Holds six composable lambdas for the relationship home screen. Each is built once, when the
 * object is first accessed, and the same instance is then handed out on every use. Four take no
 * scope and call RelationshipHomeScreenLambda1 to 4. The other two fit lazy list item slots and
 * call Lambda5 and Lambda6.
 */
package xin.banghua.jd_relationship.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambdas of the relationship home screen, created once and reused.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$RelationshipHomeScreenKt` {
    /**
     * composableLambdaInstance wraps the block under a fixed integer key with tracking off, and
     * the unchecked cast exposes the Composer and Int parameters the wrapper takes.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-767985599, false, @Composable {
        RelationshipHomeScreenLambda1()
    }) as (Composer, Int) -> Unit
    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(-1930271998, false, @Composable {
        RelationshipHomeScreenLambda2()
    }) as (Composer, Int) -> Unit
    internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(-1729234477, false, @Composable {
        RelationshipHomeScreenLambda3()
    }) as (Composer, Int) -> Unit
    internal val lambda_4: (Composer, Int) -> Unit = composableLambdaInstance(-897579062, false, @Composable {
        RelationshipHomeScreenLambda4()
    }) as (Composer, Int) -> Unit
    /**
     * The LazyItemScope argument is accepted only so the lambda fits an item slot, and it is not
     * passed on to RelationshipHomeScreenLambda5.
     */
    internal val lambda_5: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(242873079, false, @Composable { _: LazyItemScope ->
        RelationshipHomeScreenLambda5()
    }) as (LazyItemScope, Composer, Int) -> Unit
    internal val lambda_6: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(-570458016, false, @Composable { _: LazyItemScope ->
        RelationshipHomeScreenLambda6()
    }) as (LazyItemScope, Composer, Int) -> Unit
}
