/*
 * Pairs a study room's id with its attendance count, both stored as strings; room_id maps to the
 * JSON key "id".
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StudyRoomList implements Serializable {
    @JSONField(name = "id")
    String room_id;
    @JSONField(name = "attendance")
    String attendance;

    /**
     * Defaults both values to "0" rather than null, so a room built without data still parses as a
     * number.
     */
    public StudyRoomList() {
        room_id = "0";
        attendance = "0";
    }

    public StudyRoomList(String room_id, String attendance) {
        this.room_id = room_id;
        this.attendance = attendance;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }
}
