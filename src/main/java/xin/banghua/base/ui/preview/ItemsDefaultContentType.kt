package xin.banghua.base.ui.preview

class ItemsDefaultContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Any?) -> Any? {
    
    /**
     * item is an index: 2.7 reads items[2]; non-Number items throw.
     */
    override fun invoke(item: Any?) = contentType(items.get((item as Number).toInt()))
}
