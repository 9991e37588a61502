/*
 * Holds one selectable account-deletion reason: its text and whether it is picked. getData builds
 * a fresh list of four reasons with only the first preselected, for LogoutCauseAdapter to display.
 */
package xin.banghua.beiyuan0.me.setting;

import java.util.ArrayList;
import java.util.List;

public class LogoutCause {

    public String content;
    public boolean select;

    public LogoutCause(String content, boolean select) {
        this.content = content;
        this.select = select;
    }

    public static List<LogoutCause> getData() {
        List<LogoutCause> dataList = new ArrayList<>();
        dataList.add(new LogoutCause("交不到朋友", true));
        dataList.add(new LogoutCause("添加好友没通过", false));
        dataList.add(new LogoutCause("被骚扰", false));
        dataList.add(new LogoutCause("使用其他软件", false));
        return dataList;
    }

}
