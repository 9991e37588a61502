/*
 * Carries one group member's entry as plain strings. getNickname prefers the member's in-group
 * name over the account nickname, and getPortrait passes the stored portrait through
 * CommonUtil.getOssResourceUrl. The other getters and every setter pass values straight through.
 */
package cn.valsarex.base_library.list;

import android.text.TextUtils;

import cn.valsarex.base_library.utils.CommonUtil;

import java.io.Serializable;

public class GeneralGroupMemberList implements Serializable {
    String group_member_id = "";
    String group_id = "";
    String group_member_uid = "";
    String group_member_name = "";
    String group_member_time = "";
    String nickname = "";
    String portrait = "";

    public String getGroup_member_id() {
        return group_member_id;
    }

    public void setGroup_member_id(String group_member_id) {
        this.group_member_id = group_member_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_member_uid() {
        return group_member_uid;
    }

    public void setGroup_member_uid(String group_member_uid) {
        this.group_member_uid = group_member_uid;
    }

    public String getGroup_member_name() {
        return group_member_name;
    }

    public void setGroup_member_name(String group_member_name) {
        this.group_member_name = group_member_name;
    }

    public String getGroup_member_time() {
        return group_member_time;
    }

    public void setGroup_member_time(String group_member_time) {
        this.group_member_time = group_member_time;
    }

    /**
     * Returns group_member_name when it is non-empty, otherwise nickname. So once a group name is
     * set, setNickname alone does not change the result; for example, name "Lee" with nickname
     * "lee01" yields "Lee".
     */
    public String getNickname() {
        if (TextUtils.isEmpty(group_member_name)) {
            return nickname;
        } else {
            return group_member_name;
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The stored value stays raw; only this getter resolves it through CommonUtil.
     */
    public String getPortrait() {
        return CommonUtil.getInstance().getOssResourceUrl(portrait);
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
