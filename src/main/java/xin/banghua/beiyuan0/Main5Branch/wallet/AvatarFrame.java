/*
 * Plain model for one mount or frame row: title, mark label, point price text and a selection
 * flag. getData returns a fixed sample list.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import java.util.ArrayList;
import java.util.List;

public class AvatarFrame {
    public String title;
    public String mark;
    public String point;
    public boolean select;

    public AvatarFrame(String title,String mark,String point,boolean select){
        this.title=title;
        this.mark=mark;
        this.point=point;
        this.select=select;
    }


    /**
     * Builds six entries, none selected. The first two have an empty point string, and the other
     * four share the same point price.
     */
    public static List<AvatarFrame> getData(){
        List<AvatarFrame> list=new ArrayList<>();
        list.add(new AvatarFrame("SVIP专属坐骑","私人飞机","",false));
        list.add(new AvatarFrame("VIP专属坐骑","鹰嘴兽","",false));
        list.add(new AvatarFrame("呆萌伙伴，神兽暖暖","呆萌神兽","3888.00积分",false));
        list.add(new AvatarFrame("我的温柔你无权查看","霸气来临","3888.00积分",false));
        list.add(new AvatarFrame("日落温柔，人间皆安","温馨港湾","3888.00积分",false));
        list.add(new AvatarFrame("歌声起舞，梦想翱翔","我是歌手","3888.00积分",false));
        return list;
    }
}
