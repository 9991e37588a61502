package xin.banghua.beiyuan0.discipline;

import java.io.Serializable;

/**
 * One focus session, as getConcentrationByUid answers it: the plan's type and title, when it
 * ended and how long it lasted in seconds.
 */
public class ConcentrationList implements Serializable {
    private String type;
    private String title;
    private String end_time;
    private String during;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }
}
