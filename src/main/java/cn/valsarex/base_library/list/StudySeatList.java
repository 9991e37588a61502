/*
 * Holds one seat of a study room as fastjson reads it. The seat has its own id, and room_id and
 * seat_id place it. uid and the nested userInfo describe the user tied to it, and state is a
 * string. Every key maps to the field of the same name; strings default to empty, and the profile
 * to an empty UserInfoList.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A seat of a study room and who sits there.
 */
public class StudySeatList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "room_id")
    String room_id = "";
    @JSONField(name = "seat_id")
    String seat_id = "";
    /**
     * state defaults to empty, so a seat read without this key matches no non-empty value a reader
     * tests for.
     */
    @JSONField(name = "state")
    String state = "";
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

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
    }
}
