/*
 * Callbacks through which drag moves and swipe dismissals reach the adapter.
 */
package cn.valsarex.base_library.custom_interface;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position) ;
}
