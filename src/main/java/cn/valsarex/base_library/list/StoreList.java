/*
 * Describes one store item, such as a decoration or an entrance animation, with prices, labels,
 * media and a local selection flag, mapped to JSON through fastjson @JSONField names. All fields
 * except isSelected, which starts false, start null. The no-arg constructor leaves them that way
 * for JSON filling, while the two other constructors fill only some fields. getSvga is the one
 * getter that transforms its field, resolving it through CommonUtil.getOssResourceUrl. The static
 * getAvatarData and getEnterAnimData build fixed sample lists with the six-argument constructor.
 */
package cn.valsarex.base_library.list;

import cn.valsarex.base_library.utils.CommonUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreList implements Serializable {
    @JSONField(name = "id")
    String id;
    @JSONField(name = "goods_id")
    String goods_id;
    @JSONField(name = "auyhid")
    String auyhid;
    @JSONField(name = "description")
    String description;
    @JSONField(name = "price")
    String price;
    @JSONField(name = "tag")
    String tag;
    @JSONField(name = "expired_time")
    String expired_time;
    @JSONField(name = "price_week")
    String price_week;
    @JSONField(name = "currency")
    String currency;
    @JSONField(name = "price_month")
    String price_month;
    Boolean isSelected = false;
    @JSONField(name = "name")
    String name;
    @JSONField(name = "type")
    String type;
    @JSONField(name = "image")
    String image;
    @JSONField(name = "svga")
    String svga;
    @JSONField(name = "time")
    String time;

    public StoreList() {
    }

    /**
     * Fills description, price, tag and isSelected only, leaving name, type, time and every other
     * field null.
     */
    public StoreList(String description, String price, String tag, Boolean isSelected) {
        this.description = description;
        this.price = price;
        this.tag = tag;
        this.isSelected = isSelected;
    }

    /**
     * Fills name, description, price, isSelected, type and time; tag and the remaining fields stay
     * null.
     */
    public StoreList(String name, String description, String price, Boolean isSelected, String type, String time) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.isSelected = isSelected;
        this.type = type;
        this.time = time;
    }


    /**
     * getIsSelected and getSelected return the same field, and their setters write the same field,
     * so either pair gives the same result.
     */
    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public String getPrice_week() {
        return price_week;
    }

    public void setPrice_week(String price_week) {
        this.price_week = price_week;
    }

    public String getAuyhid() {
        return auyhid;
    }

    public void setAuyhid(String auyhid) {
        this.auyhid = auyhid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the value resolved by CommonUtil rather than the stored path; setSvga expects the
     * raw path.
     */
    public String getSvga() {
        return CommonUtil.getInstance().getOssResourceUrl(svga);
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice_month() {
        return price_month;
    }

    public void setPrice_month(String price_month) {
        this.price_month = price_month;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Builds a new list of six fixed entries on each call, so callers may change or reorder it
     * without affecting later calls. Every entry has an empty type, the same price text,
     * isSelected false, and null tag, id and image.
     */
    public static List<StoreList> getAvatarData() {
        List<StoreList> tagsList = new ArrayList<StoreList>();
        // Boolean is immutable, so sharing this one false reference across entries does not tie
        // their selection states together; setIsSelected replaces only one entry's reference.
        Boolean isSelected = false;
        tagsList.add(new StoreList("钻石永恒", "推广专属头衔框", "￥888.00", isSelected, "", "剩余12天"));
        tagsList.add(new StoreList("信誉专属", "雪，像天鹅弹落的华羽", "￥888.00", isSelected, "", "永久"));
        tagsList.add(new StoreList("冬季之约", "泡泡，奇幻多姿，漫天飞舞", "￥888.00", isSelected, "", "剩余12天"));
        tagsList.add(new StoreList("闪耀泡泡", "泡泡，奇幻多姿，漫天飞舞", "￥888.00", isSelected, "", "永久"));
        tagsList.add(new StoreList("海底龙王", "蓝银金龙影，离殇梦麟", "￥888.00", isSelected, "", "剩余12天"));
        tagsList.add(new StoreList("神奇鸭鸭", "可爱爆棚，幸运满满", "￥888.00", isSelected, "", "永久"));
        return tagsList;
    }
    /**
     * Works like getAvatarData, returning six new entries on each call. Here every name is empty,
     * and all entries share one price string that differs from getAvatarData's.
     */
    public static List<StoreList> getEnterAnimData() {
        List<StoreList> tagsList = new ArrayList<StoreList>();
        Boolean isSelected = false;
        tagsList.add(new StoreList("", "SVIP专属坐骑", "3888.00积分", isSelected, "", "剩余12天"));
        tagsList.add(new StoreList("", "VIP专属坐骑", "3888.00积分", isSelected, "", "永久"));
        tagsList.add(new StoreList("", "呆萌伙伴，神兽暖暖", "3888.00积分", isSelected, "", "剩余12天"));
        tagsList.add(new StoreList("", "我的温柔你无权查看", "3888.00积分", isSelected, "", "永久"));
        tagsList.add(new StoreList("", "日落温柔，人间皆安", "3888.00积分", isSelected, "", "剩余12天"));
        tagsList.add(new StoreList("", "歌声起舞，梦想翱翔", "3888.00积分", isSelected, "", "永久"));
        return tagsList;
    }
}
