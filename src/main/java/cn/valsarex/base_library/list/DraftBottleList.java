/*
 * Serializable record with plain getters and setters and, unlike its sibling classes, no
 * @JSONField annotations, so any JSON mapping relies on the field and accessor names alone.
 */
package cn.valsarex.base_library.list;

import java.io.Serializable;

public class DraftBottleList implements Serializable {
    String id="";
    String uid1="";
    String uid2="";
    String leave_words_json="";
    /**
     * time and pick_time default to empty rather than "0", so a numeric parse of an unset value
     * fails.
     */
    String time="";
    String pick_time="";
    /**
     * The counter is held as text starting at "0"; callers parse it before incrementing.
     */
    String picked_times="0";
    /**
     * Starts with a fixed non-empty state text rather than empty, so a new record already has a
     * state.
     */
    String state = "待审";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPicked_times() {
        return picked_times;
    }

    public void setPicked_times(String picked_times) {
        this.picked_times = picked_times;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid1() {
        return uid1;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getLeave_words_json() {
        return leave_words_json;
    }

    public void setLeave_words_json(String leave_words_json) {
        this.leave_words_json = leave_words_json;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPick_time() {
        return pick_time;
    }

    public void setPick_time(String pick_time) {
        this.pick_time = pick_time;
    }
}
