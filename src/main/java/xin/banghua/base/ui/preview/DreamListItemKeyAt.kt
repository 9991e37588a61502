/*
 * Maps a list index to the key of the Dream at that index, and the index must be within items.
 */
package xin.banghua.base.ui.preview

public class DreamListItemKeyAt(key: Function1<Any, Any>, items: List<Dream>) : Function1<Int, Any> {
  public final val key: Function1<Any, Any> = key

  public final val items: List<Dream> = items

  override public operator fun invoke(index: Int): Any = key.invoke(items[index])
}
