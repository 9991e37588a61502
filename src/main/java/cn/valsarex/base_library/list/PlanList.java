/*
 * Holds one plan or focus task as mapped from JSON through fastjson @JSONField names, including
 * its schedule, media, rating, supervision link and supervising user. Every field is a string
 * except the nested supervision_user. Each field starts with a default, so a getter returns null
 * only after its setter has been given null. Every getter and setter passes its value through
 * unchanged, so number-like fields such as ids and concentration counts stay as text that must be
 * parsed before arithmetic.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PlanList implements Serializable {
    @JSONField(name = "id")
    String id = "0";
    @JSONField(name = "repeatable_id")
    String repeatable_id = "";
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "type")
    String type = "";
    @JSONField(name = "title")
    String title = "选择专注任务";
    @JSONField(name = "description")
    String description = "";
    @JSONField(name = "pictures")
    String pictures = "";
    @JSONField(name = "state")
    String state = "";
    @JSONField(name = "mode")
    String mode = "";
    @JSONField(name = "date_ymd")
    String date_ymd = "";
    @JSONField(name = "start_time")
    String start_time = "";
    @JSONField(name = "end_time")
    String end_time = "";
    @JSONField(name = "supervision_id")
    String supervision_id = "0";
    @JSONField(name = "audio")
    String audio = "";
    @JSONField(name = "audio_during")
    String audio_during = "";
    @JSONField(name = "rating")
    String rating = "";
    @JSONField(name = "evaluation")
    String evaluation = "";
    @JSONField(name = "supervisor_id")
    String supervisor_id = "0";
    @JSONField(name = "supervision_user")
    UserInfoList supervision_user = new UserInfoList();
    @JSONField(name = "concentration_all")
    String concentration_all = "0";
    @JSONField(name = "concentration_total")
    String concentration_total = "0";

    public String getSupervisor_id() {
        return supervisor_id;
    }

    public void setSupervisor_id(String supervisor_id) {
        this.supervisor_id = supervisor_id;
    }

    public UserInfoList getSupervision_user() {
        return supervision_user;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setSupervision_user(UserInfoList supervision_user) {
        this.supervision_user = supervision_user;
    }

    public String getSupervision_id() {
        return supervision_id;
    }

    public void setSupervision_id(String supervision_id) {
        this.supervision_id = supervision_id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getConcentration_all() {
        return concentration_all;
    }

    public void setConcentration_all(String concentration_all) {
        this.concentration_all = concentration_all;
    }

    public String getConcentration_total() {
        return concentration_total;
    }

    public void setConcentration_total(String concentration_total) {
        this.concentration_total = concentration_total;
    }

    public String getDate_ymd() {
        return date_ymd;
    }

    public void setDate_ymd(String date_ymd) {
        this.date_ymd = date_ymd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRepeatable_id() {
        return repeatable_id;
    }

    public void setRepeatable_id(String repeatable_id) {
        this.repeatable_id = repeatable_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
