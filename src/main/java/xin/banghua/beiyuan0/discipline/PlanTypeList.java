package xin.banghua.beiyuan0.discipline;

import java.io.Serializable;

/**
 * One of the user's plan types, as getPlanTypeByUid answers it.
 */
public class PlanTypeList implements Serializable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
