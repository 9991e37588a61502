/*
 * Holds one like record between two users as fastjson reads it: an id for the record, uid2 and
 * type as strings, and time as text defaulting to "0". A user profile is nested under the
 * userInfoList key.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A like between two users (I like / likes me).
 */
public class UserLikeList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "uid2")
    String uid2 = "";
    @JSONField(name = "type")
    String type = "";
    @JSONField(name = "time")
    String time = "0";
    /**
     * Defaults to an empty UserInfoList with id "0", so a record lacking this key still yields a
     * profile whose getters return defaults.
     */
    @JSONField(name = "userInfoList")
    UserInfoList userInfoList = new UserInfoList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfoList getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(UserInfoList userInfoList) {
        this.userInfoList = userInfoList;
    }
}
