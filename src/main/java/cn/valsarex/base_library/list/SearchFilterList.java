/*
 * Holds the search filter choices for gender, property, region and free text, mapped through
 * fastjson @JSONField names. Getters and setters pass values through unchanged.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SearchFilterList implements Serializable {
    /**
     * Gender, property and region share one fixed Chinese default string, while filter_search
     * starts empty. A new instance therefore carries the default choice for each selector and no
     * search text.
     */
    @JSONField(name = "filter_gender")
    String filter_gender = "不限";
    @JSONField(name = "filter_property")
    String filter_property = "不限";
    @JSONField(name = "filter_search")
    String filter_search = "";
    @JSONField(name = "filter_region")
    String filter_region = "不限";


    public String getFilter_gender() {
        return filter_gender;
    }

    public void setFilter_gender(String filter_gender) {
        this.filter_gender = filter_gender;
    }

    public String getFilter_property() {
        return filter_property;
    }

    public void setFilter_property(String filter_property) {
        this.filter_property = filter_property;
    }

    public String getFilter_search() {
        return filter_search;
    }

    public void setFilter_search(String filter_search) {
        this.filter_search = filter_search;
    }

    public String getFilter_region() {
        return filter_region;
    }

    public void setFilter_region(String filter_region) {
        this.filter_region = filter_region;
    }
}
