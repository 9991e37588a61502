/*
 * Links an admin's uid to a group_uid, both strings from JSON, and carries the admin's profile as
 * a nested UserInfoList under the key userInfo. That profile starts as an empty object, so its
 * getters can be called even when the key is absent.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * An admin of a general group.
 */
public class GroupAdminList implements Serializable {
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "group_uid")
    String group_uid = "";
    @JSONField(name = "userInfo")
    UserInfoList userInfo = new UserInfoList();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroup_uid() {
        return group_uid;
    }

    public void setGroup_uid(String group_uid) {
        this.group_uid = group_uid;
    }

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
    }
}
