package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The server's usual reply to an action: a code ("200" is success), a message to show, and optional extra text and JSON.
 */
public class InfoList implements Serializable {
    @JSONField(name = "code")
    String code = "";
    @JSONField(name = "message")
    String message = "";
    @JSONField(name = "extra")
    String extra = "";
    @JSONField(name = "json")
    String json = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
