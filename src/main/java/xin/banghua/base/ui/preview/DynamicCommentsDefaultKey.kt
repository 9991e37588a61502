/*
 * Supplies a key function that ignores its item and always returns null.
 */
package xin.banghua.base.ui.preview

private object DynamicCommentsDefaultKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
