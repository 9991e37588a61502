/*
 * Hooks letting a view holder react when a drag or swipe starts and ends.
 */
package cn.valsarex.base_library.custom_interface;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
