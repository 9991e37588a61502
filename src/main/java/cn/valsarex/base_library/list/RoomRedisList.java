/*
 * Carries the parameters for entering or creating a room, mapped to JSON keys through fastjson
 * @JSONField names. No field has an initializer, so every string and both Boolean flags start as
 * null, and position starts at 0 until set. Getters and setters pass values through unchanged.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RoomRedisList implements Serializable {
    @JSONField(name = "gameId")
    String gameId;
    /**
     * This is a boxed Boolean, so getIsCreate returns null when unset, and unboxing that into a
     * boolean throws NullPointerException. The same holds for isFastIn.
     */
    @JSONField(name = "isCreate")
    Boolean isCreate;
    @JSONField(name = "position")
    int position;
    @JSONField(name = "isFastIn")
    Boolean isFastIn;
    @JSONField(name = "type")
    String type;
    @JSONField(name = "uid")
    String uid;
    @JSONField(name = "roomId")
    String roomId;
    /**
     * Held separately from roomId; neither setter touches the other field.
     */
    @JSONField(name = "roomIds")
    String roomIds;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Boolean getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(Boolean isCreate) {
        this.isCreate = isCreate;
    }

    public Boolean getIsFastIn() {
        return isFastIn;
    }

    public void setIsFastIn(Boolean isFastIn) {
        this.isFastIn = isFastIn;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(String roomIds) {
        this.roomIds = roomIds;
    }
}
