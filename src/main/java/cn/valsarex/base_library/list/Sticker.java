/*
 * Holds the url of one sticker as fastjson reads it from the url key, empty when absent.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A sticker found by key word.
 */
public class Sticker implements Serializable {
    @JSONField(name = "url")
    String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
