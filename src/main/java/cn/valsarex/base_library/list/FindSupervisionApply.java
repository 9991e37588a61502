/*
 * Serializable application record mapped to JSON by fastjson @JSONField names equal to its field
 * names, carrying ids, money, message, audio, state, rating and evaluation as strings plus two
 * nested objects, userInfo and evaluationList. Every String field defaults to empty and both
 * nested objects start as fresh instances, so reads on a new object need no null checks. Getters
 * return stored values except getTime, which turns a numeric timestamp text into CommonUtil's
 * short time form.
 */
package cn.valsarex.base_library.list;

import cn.valsarex.base_library.utils.CommonUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FindSupervisionApply implements Serializable {
    @JSONField(name = "id")
    String id="";
    @JSONField(name = "auth_id")
    String auth_id="";
    @JSONField(name = "find_supervision_id")
    String find_supervision_id="";
    @JSONField(name = "room_master_id")
    String room_master_id="";
    @JSONField(name = "uid")
    String uid="";
    /**
     * Money is held as text with an empty default, so a numeric parse of an unset amount fails;
     * callers check for empty first.
     */
    @JSONField(name = "money")
    String money = "";
    @JSONField(name = "message")
    String message="";
    @JSONField(name = "date_ymd")
    String date_ymd="";
    @JSONField(name = "audio")
    String audio="";
    @JSONField(name = "audio_during")
    String audio_during="";
    @JSONField(name = "state")
    String state="";
    @JSONField(name = "rating")
    String rating="";
    @JSONField(name = "evaluation")
    String evaluation="";
    @JSONField(name = "time")
    String time="";
    /**
     * Created eagerly, like evaluationList below, so chained calls work on a new object until a
     * setter passes null.
     */
    @JSONField(name = "userInfo")
    UserInfoList userInfo=new UserInfoList();
    @JSONField(name = "evaluationList")
    EvaluationList evaluationList=new EvaluationList();

    /**
     * date_ymd is returned as stored, unlike time, which getTime formats.
     */
    public String getDate_ymd() {
        return date_ymd;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public void setDate_ymd(String date_ymd) {
        this.date_ymd = date_ymd;
    }

    public String getRoom_master_id() {
        return room_master_id;
    }

    public void setRoom_master_id(String room_master_id) {
        this.room_master_id = room_master_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public EvaluationList getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(EvaluationList evaluationList) {
        this.evaluationList = evaluationList;
    }

    /**
     * rating and evaluation default to empty strings and are separate from the nested
     * evaluationList object, which carries its own fields.
     */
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

    public String getAudio_during() {
        return audio_during;
    }

    public void setAudio_during(String audio_during) {
        this.audio_during = audio_during;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFind_supervision_id() {
        return find_supervision_id;
    }

    public void setFind_supervision_id(String find_supervision_id) {
        this.find_supervision_id = find_supervision_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAudio() {
        // Returns the stored audio text unchanged, with none of the getOssResourceUrl conversion
        // that AddFriendList applies to its audio.
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        // A time that Long.parseLong cannot read (the empty default, null, or non-digits) is
        // returned as stored. Otherwise the result is the getShortTime text, not the stored value, so passing it
        // back to setTime does not restore the original value.
        try {
            return CommonUtil.getInstance().getShortTime(Long.parseLong(time));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    /**
     * Accepts null, which replaces the eager default and makes getUserInfo return null.
     */
    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
    }
}
