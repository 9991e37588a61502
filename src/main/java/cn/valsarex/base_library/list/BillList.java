/*
 * Maps one bill line from JSON: user id, price, description and time as strings, plus a user's
 * profile as a nested UserInfoList. Numeric fields default to "0" and text to an empty string, so
 * a missing key still yields a parseable value.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One line of the wallet bill.
 */
public class BillList implements Serializable {
    @JSONField(name = "user_id")
    String user_id = "";
    @JSONField(name = "price")
    String price = "0";
    @JSONField(name = "bill_description")
    String bill_description = "";
    @JSONField(name = "time")
    String time = "0";
    /**
     * The JSON key here is userInfoList, unlike the userInfo key used by ApplicantList,
     * FindFriendList and GroupAdminList, so the payload must use this name.
     */
    @JSONField(name = "userInfoList")
    UserInfoList userInfoList = new UserInfoList();

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBill_description() {
        return bill_description;
    }

    public void setBill_description(String bill_description) {
        this.bill_description = bill_description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfoList getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(UserInfoList userInfoList) {
        this.userInfoList = userInfoList;
    }
}
