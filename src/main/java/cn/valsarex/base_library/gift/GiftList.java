/*
 * Holds a gift's picture name, display name and a time value as strings. fastjson maps them from
 * JSON through the field annotations, and the class is Serializable so it can travel in an intent.
 */
package cn.valsarex.base_library.gift;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A gift, as won in the gift lottery (补梦) or sent to a user.
 */
public class GiftList implements Serializable {
    @JSONField(name = "gift_image")
    String gift_image = "";
    @JSONField(name = "gift_name")
    String gift_name = "";
    /**
     * Defaults to "0" rather than null when the JSON lacks the key, so a reader's number parse
     * does not meet a null.
     */
    @JSONField(name = "bumeng_time")
    String bumeng_time = "0";

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getBumeng_time() {
        return bumeng_time;
    }

    public void setBumeng_time(String bumeng_time) {
        this.bumeng_time = bumeng_time;
    }
}
