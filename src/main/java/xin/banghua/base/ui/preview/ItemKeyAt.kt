package xin.banghua.base.ui.preview

/**
 * Turns a list index into the key of the DreamType at that index. The index must be in range.
 */
public class ItemKeyAt(key: Function1<Any, Any>, items: List<DreamType>) : Function1<Int, Any> {
  public final val key: Function1<Any, Any> = key

  public final val items: List<DreamType> = items

  override public operator fun invoke(index: Int): Any = key.invoke(items[index])
}
