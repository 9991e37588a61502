/*
 * Holds one hot-activity task as fastjson builds it from a server reply: each field is bound by
 * @JSONField to the JSON key of the same name, and the getters and setters do nothing but read and
 * write those fields. Every value is kept as text, so numbers arrive as strings.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A task of the hot activities, its progress and whether its reward can be taken.
 */
public class HotActivityList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "name")
    String name = "";
    @JSONField(name = "type")
    String type = "";
    @JSONField(name = "content")
    String content = "";
    /**
     * progress, num and available start as "0" rather than empty, so a reply that omits one of
     * them still leaves numeric text that Integer.parseInt or CommonUtil.isNumeric accepts; the
     * other fields start empty.
     */
    @JSONField(name = "progress")
    String progress = "0";
    @JSONField(name = "num")
    String num = "0";
    @JSONField(name = "available")
    String available = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
