/*
 * Key function for dream lists that returns null for every item.
 */
package xin.banghua.base.ui.preview

public object DreamListDefaultItemKey : Function1<Any?, Nothing?> {
  override public operator fun invoke(item: Any?): Nothing? = null
}
