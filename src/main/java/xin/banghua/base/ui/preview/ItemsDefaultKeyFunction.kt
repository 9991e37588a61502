package xin.banghua.base.ui.preview

class ItemsDefaultKeyFunction(private val key: (Any) -> Any, private val items: List<Any>) : (Any?) -> Any? {
    /**
     * index must be a Number; fractions truncate, non-numbers throw ClassCastException.
     */
    override fun invoke(index: Any?) = key(items.get((index as Number).toInt()))
}
