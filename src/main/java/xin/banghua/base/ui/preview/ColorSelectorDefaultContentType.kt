package xin.banghua.base.ui.preview

/**
 * ## 色彩选择器项目内容类型默认提供者
 *
 * 用于 LazyRow 的默认内容类型提供者函数。所有色彩项都使用相同的内容类型（null）。
 *
 * @see ColorSelector LazyRow 此提供者用于的可组合函数
 */
private object ColorSelectorDefaultContentType : (Any?) -> Any? {

    /**
     * ## 提供默认内容类型标识符
     *
     * 对于色彩选择器，所有项目共享相同的内容类型。
     *
     * @param item 正在获取类型标识符的项目
     * @return 指示使用默认类型的 null
     */
    override fun invoke(item: Any?): Any? = null
}
