/*
 * Turns a per-template contentType function into a per-index one by applying it to items[index];
 * an out-of-range index throws.
 */
package xin.banghua.base.ui.preview

// 模板列表项的内容类型
internal class WritingTemplateContentTypeAt(
    private val contentType: (WritingTemplate) -> Any?,
    private val items: List<WritingTemplate>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
