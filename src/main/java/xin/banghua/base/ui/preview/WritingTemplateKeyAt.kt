/*
 * Turns a per-template key function into a per-index one by applying it to items[index], so each
 * key follows the item rather than its position.
 */
package xin.banghua.base.ui.preview

// 模板列表项的 key
internal class WritingTemplateKeyAt(
    private val key: (WritingTemplate) -> Any?,
    private val items: List<WritingTemplate>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
