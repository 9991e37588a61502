/*
 * Maps a single userId string from JSON, empty by default, and is Serializable so instances can be
 * passed between screens.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A user the signed-in user follows.
 */
public class FollowList implements Serializable {
    @JSONField(name = "userId")
    String userId = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
