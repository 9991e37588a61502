package xin.banghua.base.ui.preview

/** items 的默认 contentType，对任何条目都返回 null */
object ItemsDefaultKey : (Any?) -> Void? {
    /**
     * Every item maps to null; the argument is never read.
     */
    override fun invoke(item: Any?): Void? = null
}
