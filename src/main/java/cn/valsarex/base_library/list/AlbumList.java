/*
 * Maps an album record from JSON into three string fields, each defaulting to an empty string, and
 * is Serializable so it can be passed in an intent.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The signed-in user's album: its pictures (comma separated) and review status.
 */
public class AlbumList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "album")
    String album = "";
    @JSONField(name = "status")
    String status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
