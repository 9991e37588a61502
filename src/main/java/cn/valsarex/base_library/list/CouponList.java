/*
 * Maps one coupon from JSON as six string fields: id, type, price, minimum_price and a start and
 * end time. The amounts and times default to "0", so parsing them works even when a key is
 * missing.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A coupon of the signed-in user; times are seconds.
 */
public class CouponList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "type")
    String type = "";
    @JSONField(name = "price")
    String price = "0";
    @JSONField(name = "minimum_price")
    String minimum_price = "0";
    /**
     * Because the times are in seconds, a reader comparing them with System.currentTimeMillis()
     * must first multiply them by 1000.
     */
    @JSONField(name = "start_time")
    String start_time = "0";
    @JSONField(name = "end_time")
    String end_time = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMinimum_price() {
        return minimum_price;
    }

    public void setMinimum_price(String minimum_price) {
        this.minimum_price = minimum_price;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
