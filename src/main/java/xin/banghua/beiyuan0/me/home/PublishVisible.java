/*
 * Holds one post-visibility option (icon resource, label text, selected flag) and builds the fixed
 * option list that PublishVisibleAdapter shows and changes.
 */
package xin.banghua.beiyuan0.me.home;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class PublishVisible {

    public int icon;

    public String content;

    public boolean select;

    public PublishVisible(int icon, String content, boolean select) {
        this.icon = icon;
        this.content = content;
        this.select = select;
    }

    /**
     * Builds a new list of four options on each call, with only the first one selected, so a
     * selection made in one list never carries over to the next call.
     */
    public static List<PublishVisible> getData(){

        List<PublishVisible> list = new ArrayList<>();

        list.add(new PublishVisible(R.mipmap.gongkai, "公开", true));
        list.add(new PublishVisible(R.mipmap.haoyou, "仅好友可见", false));
        list.add(new PublishVisible(R.mipmap.fensi, "好友及粉丝可见", false));
        list.add(new PublishVisible(R.mipmap.ziji, "仅自己可见", false));

        return list;
    }
}
