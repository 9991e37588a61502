/*
 * A content-type function that returns null for every item passed to it.
 */
package xin.banghua.base.ui.preview

internal object ActiveChallengesNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
