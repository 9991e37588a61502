/*
 * Maps one applicant from JSON: ids, status, the rating, text, pictures and audio left with the
 * evaluation, plus the applicant's profile as a nested UserInfoList. Every value is a string, so
 * readers parse numeric fields such as rating and the times themselves. Those fields default to
 * "0" and the rest to an empty string.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One applicant of a dating or playing post, with the evaluation left after it.
 */
public class ApplicantList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "status")
    String status = "";
    @JSONField(name = "authid")
    String authid = "";
    /**
     * Stored as text with "0" as the default, so a number parse still works when the key is
     * absent.
     */
    @JSONField(name = "rating")
    String rating = "0";
    @JSONField(name = "evaluation")
    String evaluation = "";
    /**
     * The "0" default gives readers a parseable time even before any evaluation has been recorded
     * in the JSON.
     */
    @JSONField(name = "evaluation_time")
    String evaluation_time = "0";
    @JSONField(name = "pictures")
    String pictures = "";
    @JSONField(name = "audio")
    String audio = "";
    @JSONField(name = "audio_during")
    String audio_during = "0";
    /**
     * Starts as an empty UserInfoList, so readers can call its getters without a null check unless
     * the JSON sets it to null.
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthid() {
        return authid;
    }

    public void setAuthid(String authid) {
        this.authid = authid;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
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

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
    }
}
