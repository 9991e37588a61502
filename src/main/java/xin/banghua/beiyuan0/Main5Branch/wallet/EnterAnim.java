/*
 * Holds a title, a mark, point text and a select flag for one entry. getData builds a new list on
 * each call with six fixed entries, all unselected; the first two carry an empty point string and
 * the other four carry the same point text.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import java.util.ArrayList;
import java.util.List;

public class EnterAnim {
    public String title;
    public String mark;
    public String point;
    public boolean select;

    public EnterAnim(String title, String mark, String point, boolean select) {
        this.title = title;
        this.mark = mark;
        this.point = point;
        this.select = select;
    }

    public static List<EnterAnim> getData() {
        List<EnterAnim> dataList = new ArrayList<>();

        dataList.add(new EnterAnim("推广专属头衔框", "钻石永恒", "", false));
        dataList.add(new EnterAnim("实名认证专属头衔框", "信誉专属", "", false));
        dataList.add(new EnterAnim("雪，像天鹅弹落的华羽", "冬季之约", "3888.00积分", false));
        dataList.add(new EnterAnim("泡泡，奇幻多姿，漫天飞舞", "闪耀泡泡", "3888.00积分", false));
        dataList.add(new EnterAnim("蓝银金龙影，离殇梦麟", "海底龙王", "3888.00积分", false));
        dataList.add(new EnterAnim("可爱爆棚，幸运满满", "神奇鸭鸭", "3888.00积分", false));

        return dataList;
    }
}
