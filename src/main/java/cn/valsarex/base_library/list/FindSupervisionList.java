/*
 * Holds one supervision-request record, mapped field by field from JSON through fastjson
 * @JSONField names, with nested user-info and apply objects. Strings default to empty or "0", and
 * the nested objects start as fresh instances, so a record missing those keys still returns
 * non-null values. The time value can be read in two forms: getTime formats the stored value
 * through CommonUtil, and getTimeStamp returns the raw string.
 */
package cn.valsarex.base_library.list;

import cn.valsarex.base_library.utils.CommonUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FindSupervisionList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "date_ymd")
    String date_ymd = "";
    @JSONField(name = "audio")
    String audio = "";
    @JSONField(name = "audio_during")
    String audio_during = "0";
    @JSONField(name = "message")
    String message = "";
    @JSONField(name = "money")
    String money = "0";
    @JSONField(name = "state")
    String state = "";
    @JSONField(name = "time")
    String time = "";
    /**
     * Starts as a new instance, so callers can read nested user fields without a null check unless
     * setUserInfo is given null.
     */
    @JSONField(name = "userInfo")
    UserInfoList userInfo = new UserInfoList();
    @JSONField(name = "findSupervisionApply")
    FindSupervisionApply findSupervisionApply = new FindSupervisionApply();

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio_during() {
        return audio_during;
    }

    public void setAudio_during(String audio_during) {
        this.audio_during = audio_during;
    }

    public FindSupervisionApply getFindSupervisionApply() {
        return findSupervisionApply;
    }

    public void setFindSupervisionApply(FindSupervisionApply findSupervisionApply) {
        this.findSupervisionApply = findSupervisionApply;
    }

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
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

    public String getDate_ymd() {
        return date_ymd;
    }

    public void setDate_ymd(String date_ymd) {
        this.date_ymd = date_ymd;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Parses the stored string with Long.parseLong before formatting, so time must hold a whole
     * number. The default empty string or any non-digit text makes it throw NumberFormatException.
     * Use getTimeStamp to get the unparsed value.
     */
    public String getTime() {
        return CommonUtil.getInstance().getShortTime(Long.parseLong(time));
    }

    public String getTimeStamp() {
        return time;
    }

    /**
     * Stores the raw value. Since getTime reads it back formatted, passing getTime's result here
     * would store formatted text that the next parse cannot read.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
