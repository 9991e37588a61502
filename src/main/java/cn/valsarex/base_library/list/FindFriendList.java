/*
 * Maps one post from JSON: ids, state, an audio clip and its length, the message and its time, all
 * as strings, plus the author's profile as a nested UserInfoList under the key userInfo. Numeric
 * fields default to "0" and the rest to an empty string.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A find-a-partner post (找ZB) with its author.
 */
public class FindFriendList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "state")
    String state = "";
    @JSONField(name = "audio")
    String audio = "";
    /**
     * Stored as text beside audio. Readers parse it themselves, and the "0" default keeps that
     * parse from failing when the key is absent.
     */
    @JSONField(name = "audio_during")
    String audio_during = "0";
    @JSONField(name = "message")
    String message = "";
    @JSONField(name = "time")
    String time = "0";
    /**
     * Replaced when the JSON has userInfo; otherwise this empty profile lets getters be called
     * without a null check.
     */
    @JSONField(name = "userInfo")
    UserInfoList userInfo = new UserInfoList();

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
    }
}
