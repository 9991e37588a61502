package xin.banghua.base.ui.preview

/**
 * Turns a list index into the content type of the item at that index, for DreamType and
 * DynamicItem lists. The index must be within items.
 */
public class ItemContentTypeAt<T>(contentType: Function1<T, Any?>, items: List<T>) : Function1<Int, Any?> {
  public final val contentType: Function1<T, Any?> = contentType

  public final val items: List<T> = items

  override public operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
