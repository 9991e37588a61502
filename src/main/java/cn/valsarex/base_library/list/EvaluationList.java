/*
 * Serializable record of an id, a uid and three service_ figures, mapped to JSON through fastjson
 * @JSONField names matching the field names, with plain getters and setters.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EvaluationList implements Serializable {
    /**
     * Unlike the sibling records, even id and uid default to "0" rather than empty, so an unset id
     * reads as "0".
     */
    @JSONField(name = "id")
    String id="0";
    @JSONField(name = "uid")
    String uid="0";
    @JSONField(name = "service_times")
    String service_times="0";
    @JSONField(name = "service_people")
    String service_people="0";
    @JSONField(name = "service_rating")
    String service_rating="0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getService_times() {
        return service_times;
    }

    public void setService_times(String service_times) {
        this.service_times = service_times;
    }

    public String getService_people() {
        return service_people;
    }

    public void setService_people(String service_people) {
        this.service_people = service_people;
    }

    /**
     * The rating is stored as text, so callers parse it; no range is enforced.
     */
    public String getService_rating() {
        return service_rating;
    }

    public void setService_rating(String service_rating) {
        this.service_rating = service_rating;
    }
}
