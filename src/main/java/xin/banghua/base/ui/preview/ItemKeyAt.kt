package xin.banghua.base.ui.preview

/**
 * Turns a list index into the key of the item at that index, for DreamType and DynamicItem lists.
 * The index must be in range.
 */
public class ItemKeyAt<T>(key: Function1<T, Any?>, items: List<T>) : Function1<Int, Any?> {
  public final val key: Function1<T, Any?> = key

  public final val items: List<T> = items

  override public operator fun invoke(index: Int): Any? = key.invoke(items[index])
}
