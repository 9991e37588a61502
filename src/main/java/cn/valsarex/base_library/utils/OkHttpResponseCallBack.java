package cn.valsarex.base_library.utils;

/**
 * Gets a reply of the server as text ("false" where there is no data), on the main thread.
 */
public interface OkHttpResponseCallBack {
    void getResponseString(String responseString);
}
