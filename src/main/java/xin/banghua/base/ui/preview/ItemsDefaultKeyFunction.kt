package xin.banghua.base.ui.preview

class ItemsDefaultKeyFunction(private val key: (Any) -> Any, private val items: List<Any>) : (Any?) -> Any? {
    /**
     * item must be a Number index; fractions truncate, non-numbers throw ClassCastException.
     */
    override fun invoke(item: Any?) = key(items.get((item as Number).toInt()))
}
