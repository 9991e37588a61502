package xin.banghua.beiyuan0.Adapter;

/** The last change of a personal field (resetNum's answer): when it was made, in seconds. */
public class ResetList {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
