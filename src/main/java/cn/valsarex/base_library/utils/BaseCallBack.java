package cn.valsarex.base_library.utils;

/**
 * The type parameter is named Object, which hides java.lang.Object inside this interface.
 */
public interface BaseCallBack<Object> {
    void getObject(Object object);
}
