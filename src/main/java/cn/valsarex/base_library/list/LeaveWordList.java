/*
 * Carries one leave word of a friend application as fastjson reads it, pairing a uid with its
 * leave_word text; both are bound to JSON keys of the same name and stay empty when a key is
 * absent.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One leave word under a friend application.
 */
public class LeaveWordList implements Serializable {
    @JSONField(name = "uid")
    String uid = "";
    @JSONField(name = "leave_word")
    String leave_word = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLeave_word() {
        return leave_word;
    }

    public void setLeave_word(String leave_word) {
        this.leave_word = leave_word;
    }
}
