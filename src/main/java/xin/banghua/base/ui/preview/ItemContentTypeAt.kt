package xin.banghua.base.ui.preview

/**
 * Turns a list index into the content type of the DreamType at that index.
 */
public class ItemContentTypeAt(contentType: Function1<Any, Any?>, items: List<DreamType>) : Function1<Int, Any?> {
  public final val contentType: Function1<Any, Any?> = contentType

  public final val items: List<DreamType> = items

  override public operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
