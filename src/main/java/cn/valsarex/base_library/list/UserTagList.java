/*
 * Holds one applicable user tag as fastjson reads it, with its tag text, status, award and
 * description. Each is bound to the JSON key of the same name and stays empty when that key is
 * missing.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A user tag that can be applied for, with its award.
 */
public class UserTagList implements Serializable {
    @JSONField(name = "tag")
    String tag = "";
    /**
     * status is a plain string that starts empty, so an absent key reads as empty rather than as
     * any particular state.
     */
    @JSONField(name = "status")
    String status = "";
    @JSONField(name = "award")
    String award = "";
    @JSONField(name = "description")
    String description = "";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
