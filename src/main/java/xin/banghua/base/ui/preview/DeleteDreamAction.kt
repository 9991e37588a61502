/*
 * Zero-argument action, bound to one dream at construction, that passes that dream's id to
 * onDeleteDream.
 */
package xin.banghua.base.ui.preview

internal class DeleteDreamAction(onDeleteDream: Function1<Int, Unit>, dream: Dream) : Function0<Unit> {
  public final val onDeleteDream: Function1<Int, Unit> = onDeleteDream

  public final val dream: Dream = dream

  override public operator fun invoke() {
    onDeleteDream.invoke(dream.id)
  }
}
