/*
 * Holds one received chat message as fastjson reads it. content is the text and msgTimestamp its
 * time as a string. userInfoList is the sender, a nested UserInfoList that defaults to an empty
 * profile with id "0".
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A received chat message with its sender.
 */
public class ReceiveMessageList implements Serializable {
    @JSONField(name = "content")
    String content = "";
    /**
     * Kept as text; it must be parsed to a long before it can go to the time helpers of
     * CommonUtil, which take one.
     */
    @JSONField(name = "msgTimestamp")
    String msgTimestamp = "0";
    @JSONField(name = "userInfoList")
    UserInfoList userInfoList = new UserInfoList();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(String msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public UserInfoList getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(UserInfoList userInfoList) {
        this.userInfoList = userInfoList;
    }
}
