/*
 * Serializable per-user settings record mapped to JSON by fastjson @JSONField names equal to its
 * field names, holding flags as the strings "0" or "1" with plain getters and setters.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AllowList implements Serializable {
    @JSONField(name = "id")
    String id="";
    @JSONField(name = "uid")
    String uid="";
    /**
     * The four hide_ fields default to "0" while allow_plan_edit defaults to "1", so a record
     * built from JSON lacking these keys keeps those starting values.
     */
    @JSONField(name = "hide_look_follow")
    String hide_look_follow="0";
    @JSONField(name = "hide_look_fans")
    String hide_look_fans="0";
    @JSONField(name = "hide_saw_me")
    String hide_saw_me="0";
    @JSONField(name = "hide_online")
    String hide_online="0";
    @JSONField(name = "allow_plan_edit")
    String allow_plan_edit="1";

    /**
     * Values are plain strings; nothing here checks that they are "0" or "1", so callers compare
     * the text themselves.
     */
    public String getAllow_plan_edit() {
        return allow_plan_edit;
    }

    public void setAllow_plan_edit(String allow_plan_edit) {
        this.allow_plan_edit = allow_plan_edit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHide_look_follow() {
        return hide_look_follow;
    }

    public void setHide_look_follow(String hide_look_follow) {
        this.hide_look_follow = hide_look_follow;
    }

    public String getHide_look_fans() {
        return hide_look_fans;
    }

    public void setHide_look_fans(String hide_look_fans) {
        this.hide_look_fans = hide_look_fans;
    }

    public String getHide_saw_me() {
        return hide_saw_me;
    }

    public void setHide_saw_me(String hide_saw_me) {
        this.hide_saw_me = hide_saw_me;
    }

    public String getHide_online() {
        return hide_online;
    }

    public void setHide_online(String hide_online) {
        this.hide_online = hide_online;
    }
}
