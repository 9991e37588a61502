package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A tag others gave a user, and how many gave it.
 */
public class EvaluatePersonTagList implements Serializable {
    @JSONField(name = "tag")
    String tag = "";
    @JSONField(name = "num")
    String num = "0";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
