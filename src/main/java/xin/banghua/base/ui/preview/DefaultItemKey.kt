/*
 * Key function that maps any item, including null, to null.
 */
package xin.banghua.base.ui.preview

public object DefaultItemKey : Function1<Any?, Nothing?> {
  override public operator fun invoke(item: Any?): Nothing? = null
}
