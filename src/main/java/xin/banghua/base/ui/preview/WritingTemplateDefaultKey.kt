/*
 * A function object that ignores its argument and returns null for every item.
 */
package xin.banghua.base.ui.preview

// 模板列表项的默认值，始终为 null
internal object WritingTemplateDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
