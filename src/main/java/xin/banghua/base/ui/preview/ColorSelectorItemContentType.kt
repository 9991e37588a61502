package xin.banghua.base.ui.preview

/**
 * ## 色彩选择器项目内容类型提供者
 *
 * 捕获项目数据并为 LazyRow 项目提供内容类型标识符的 Lambda 包装类。
 *
 * @property contentType 从项目数据提取内容类型标识符的函数
 * @property items 此 LazyRow 中项目的有序数组
 *
 * @see ColorSelector 此提供者用于的可组合函数
 */
private class ColorSelectorItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: Array<Any?>
) : (Int) -> Any? {

    /**
     * ## 获取项目内容类型
     *
     * 通过从项目数组检索项目并应用提供的内容类型函数来返回特定项目的内容类型标识符。
     *
     * @param index 项目在数组中的索引
     * @return 指示项目内容类型的对象，可能为 null
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
