package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * An id picked in a list of users or groups.
 */
public class IdList implements Serializable {
    @JSONField(name = "id")
    String id = "";

    public IdList() {
    }

    public IdList(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
