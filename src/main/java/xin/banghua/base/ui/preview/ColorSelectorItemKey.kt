package xin.banghua.base.ui.preview

/**
 * ## 色彩选择器项目键提供者
 *
 * 捕获项目数据并提供唯一键函数给 LazyRow 使用的 Lambda 包装类。
 * 当项目数量或顺序发生变化时，键功能帮助 Compose 保持项目的身份。
 *
 * @property key 从项目数据提取唯一标识符的函数
 * @property items 此 LazyRow 中项目的有序数组
 *
 * @see ColorSelector 此提供者用于的可组合函数
 */
private class ColorSelectorItemKey(
    private val key: (item: Any?) -> Any,
    private val items: Array<Any?>
) : (Int) -> Any {

    /**
     * ## 获取项目键
     *
     * 通过从项目数组检索项目并应用提供的键函数来返回特定项目的唯一标识符。
     *
     * @param index 项目在数组中的索引
     * @return 标识项目的唯一键对象
     */
    override fun invoke(index: Int): Any = key(items[index])
}
