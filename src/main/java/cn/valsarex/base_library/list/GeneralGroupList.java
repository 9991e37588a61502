/*
 * Carries one chat group's data as plain strings plus an int member count. Two getters do not
 * return their field as stored: getGroup_name substitutes group_real_name when it is set, and
 * getGroup_portrait passes the stored path through CommonUtil.getOssResourceUrl. Every setter
 * stores its argument unchanged, so a getter may return something different from what the matching
 * setter put in.
 */
package cn.valsarex.base_library.list;

import android.text.TextUtils;

import cn.valsarex.base_library.utils.CommonUtil;

import java.io.Serializable;

public class GeneralGroupList implements Serializable {
    String group_id = "";
    String group_uid = "";
    String group_name = "";
    String group_portrait = "";
    String group_notification = "";
    String group_state = "";
    String group_time = "";
    String group_manager = "";
    int group_members_num = 0;
    /**
     * When non-empty, this value takes the place of group_name in getGroup_name.
     */
    String group_real_name = "";
    /**
     * Kept as a string with "0" as the default, unlike group_members_num, which is an int.
     */
    String group_notification_time = "0";


    public String getGroup_manager() {
        return group_manager;
    }

    public void setGroup_manager(String group_manager) {
        this.group_manager = group_manager;
    }

    public String getGroup_notification_time() {
        return group_notification_time;
    }

    public void setGroup_notification_time(String group_notification_time) {
        this.group_notification_time = group_notification_time;
    }

    public String getGroup_real_name() {
        return group_real_name;
    }

    public void setGroup_real_name(String group_real_name) {
        this.group_real_name = group_real_name;
    }

    public int getGroup_members_num() {
        return group_members_num;
    }

    public void setGroup_members_num(int group_members_num) {
        this.group_members_num = group_members_num;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_uid() {
        return group_uid;
    }

    public void setGroup_uid(String group_uid) {
        this.group_uid = group_uid;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so group_name is returned only when
     * group_real_name is null or empty. For example, group_name "Study" with group_real_name ""
     * gives "Study", while group_real_name "Alpha" gives "Alpha".
     */
    public String getGroup_name() {
        if (TextUtils.isEmpty(group_real_name)) {
            return group_name;
        } else {
            return group_real_name;
        }
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Returns the value resolved by CommonUtil, not the raw path held in group_portrait;
     * setGroup_portrait expects the raw path.
     */
    public String getGroup_portrait() {
        return CommonUtil.getInstance().getOssResourceUrl(group_portrait);
    }

    public void setGroup_portrait(String group_portrait) {
        this.group_portrait = group_portrait;
    }

    public String getGroup_notification() {
        return group_notification;
    }

    public void setGroup_notification(String group_notification) {
        this.group_notification = group_notification;
    }

    public String getGroup_state() {
        return group_state;
    }

    public void setGroup_state(String group_state) {
        this.group_state = group_state;
    }

    public String getGroup_time() {
        return group_time;
    }

    public void setGroup_time(String group_time) {
        this.group_time = group_time;
    }
}
