/* Stand-in for the wheel picker library's pick callback (not served): the picked index, item and extra text. */
package com.wheelpicker;

public interface OnDataPickListener<T> {
    void onDataPicked(int index, String item, T extra);
}
