package cn.valsarex.base_library.utils;

/**
 * Hands back a picked object (e.g. a Sticker).
 */
public interface OkHttpResponseCallBackObject {
    void getResponseObject(Object object);
}
