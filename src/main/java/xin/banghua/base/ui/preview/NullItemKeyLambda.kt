/*
 * Singleton key function that ignores its item and always returns null.
 */
package xin.banghua.base.ui.preview

internal object NullItemKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
