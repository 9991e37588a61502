package cn.valsarex.base_library.utils;

/**
 * Told when one row of a list is swiped out.
 */
public interface OnSingleNumOutListener {
    void onRemove(int position);
}
