/*
 * Serializable record of five card fields plus an id, mapped to JSON by fastjson @JSONField names
 * identical to the field names, exposed only through plain getters and setters.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CardList implements Serializable {
    @JSONField(name = "id")
    String id="";
    /**
     * Each card field starts as the text "0", not a number, so any arithmetic needs the caller to
     * parse it and handle non-numeric input.
     */
    @JSONField(name = "match_card")
    String match_card="0";
    @JSONField(name = "cp_card")
    String cp_card="0";
    @JSONField(name = "property_card")
    String property_card="0";
    @JSONField(name = "top_card")
    String top_card="0";
    @JSONField(name = "name_card")
    String name_card="0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatch_card() {
        return match_card;
    }

    public void setMatch_card(String match_card) {
        this.match_card = match_card;
    }

    public String getCp_card() {
        return cp_card;
    }

    public void setCp_card(String cp_card) {
        this.cp_card = cp_card;
    }

    public String getProperty_card() {
        return property_card;
    }

    public void setProperty_card(String property_card) {
        this.property_card = property_card;
    }

    public String getTop_card() {
        return top_card;
    }

    public void setTop_card(String top_card) {
        this.top_card = top_card;
    }

    /**
     * Setters here accept any string, including null, with no checking.
     */
    public String getName_card() {
        return name_card;
    }

    public void setName_card(String name_card) {
        this.name_card = name_card;
    }

}
