/*
 * Maps any item, including null, to a null key.
 */
package xin.banghua.jd_moderation.ui

internal object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(any: Any?): Nothing? = null
}
