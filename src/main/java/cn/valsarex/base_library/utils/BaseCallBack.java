/*
 * Single-method callback that hands one typed result back to the caller.
 */
package cn.valsarex.base_library.utils;

public interface BaseCallBack<T> {
    void getObject(T object);
}
