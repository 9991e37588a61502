/*
 * Display model for one prop card: drawable resource id, title, description and price text.
 * getData returns five fixed cards that all cost "288.00".
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class CardHolder {
    /**
     * Resource id from R.mipmap, not an image URL.
     */
    public int icon;
    public String title;
    public String desc;
    public String price;

    public CardHolder(int icon, String title, String desc, String price) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.price = price;
    }

    public static List<CardHolder> getData() {
        List<CardHolder> list = new ArrayList<>();
        list.add(new CardHolder(R.mipmap.img11, "匹配卡", "在匹配中使用的专用卡。", "288.00"));
        list.add(new CardHolder(R.mipmap.img22, "CP绑定卡", "将此卡送给你心爱的人，对方接受后即可结成cp，结成后在双方的个人信息界面会展示。", "288.00"));
        list.add(new CardHolder(R.mipmap.img3, "改属性卡", "快速修改属性，无需等待180天。", "288.00"));
        list.add(new CardHolder(R.mipmap.img4, "帖子加精卡", "点击任意帖子右上角菜单，可加精此贴。", "288.00"));
        list.add(new CardHolder(R.mipmap.img5, "改名卡", "快速修改昵称，无需等待180天。", "288.00"));
        return list;
    }
}
