package xin.banghua.base.ui.preview

class ItemsDefaultContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Any?) -> Any? {
    
    /**
     * index may be any Number: 2.7 reads items[2]; anything else throws.
     */
    override fun invoke(index: Any?) = contentType(items.get((index as Number).toInt()))
}
