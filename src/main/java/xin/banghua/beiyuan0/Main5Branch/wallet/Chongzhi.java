/*
 * Recharge option model with id, selected flag, coin title, price and optional discount and reward
 * labels. getData returns five fixed options, with only the first one preselected.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import java.util.ArrayList;
import java.util.List;

public class Chongzhi {
    public String id;
    public boolean select;
    public String title;
    public String price;
    public String discount;
    public String reward;

    public Chongzhi(String id, boolean select,String title,String price,String discount,String reward){
        this.id=id;
        this.select=select;
        this.title=title;
        this.price=price;
        this.discount=discount;
        this.reward=reward;
    }

    public static List<Chongzhi> getData(){
        List<Chongzhi> list=new ArrayList<>();
        // The id matches the yuan price, e.g. "98" costs ¥98 and gives 100 coins. The first two
        // options leave discount and reward empty, while the last three fill both.
        list.add(new Chongzhi("6",true,"6乐园币","¥6","","") );
        list.add(new Chongzhi("30",false,"30乐园币","¥30","","") );
        list.add(new Chongzhi("98",false,"100乐园币","¥98","限时9.8折","额外赠送2%") );
        list.add(new Chongzhi("298",false,"310乐园币","¥298","限时9.6折","额外赠送4%") );
        list.add(new Chongzhi("518",false,"563乐园币","¥518","限时9.2折","额外赠送8%") );
        return list;
    }
}
