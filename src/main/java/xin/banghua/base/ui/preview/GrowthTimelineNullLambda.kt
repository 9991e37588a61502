package xin.banghua.base.ui.preview

// Default content type for timeline items: every item gets null.
internal object GrowthTimelineNullLambda : Function1<Any?, Any?> {
    /**
     * Ignores the item and returns null, so all items share one content type.
     */
    override fun invoke(it: Any?): Any? {
        return null
    }
}
