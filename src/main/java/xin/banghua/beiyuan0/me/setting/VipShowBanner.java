/*
 * A plain holder of an icon resource id, a title, a description and an optional background colour
 * string. Two static methods each build and return a fresh ArrayList of fixed entries. getData
 * gives 24 membership perks with no colour. getHomeBannerData gives 3 home banners whose desc is
 * the action text and whose bgColor is a #RRGGBB hex string.
 */
package xin.banghua.beiyuan0.me.setting;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;

public class VipShowBanner {
    /**
     * A drawable resource id from R.mipmap, not a bitmap.
     */
    public int icon;
    public String title;
    public String desc;
    /**
     * Null for objects built with the three-argument constructor, as is every entry of getData, so
     * readers must handle null.
     */
    public String bgColor;

    public VipShowBanner(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    public VipShowBanner(int icon, String title, String desc, String bgColor) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.bgColor = bgColor;
    }

    /**
     * List order is the add order, from icon01 first to icon24 last. A new list is built on every
     * call, so callers may modify it without affecting later calls.
     */
    public static List<VipShowBanner> getData() {
        List<VipShowBanner> bannerList = new ArrayList<>();
        bannerList.add(new VipShowBanner(R.mipmap.icon01, "直接聊天（SVIP）", "无需添加对方好友，直接发起聊天"));
        bannerList.add(new VipShowBanner(R.mipmap.icon02, "对我发起聊天（SVIP）", "设置所有人无需添加我为好友，直接对我发起聊天"));
        bannerList.add(new VipShowBanner(R.mipmap.icon03, "添加好友次数不限", "非会员每日只能主动发起5次好友添加，会员不限"));
        bannerList.add(new VipShowBanner(R.mipmap.icon04, "撤销好友申请", "可以撤销好友申请，重新填写理由重新添加"));
        bannerList.add(new VipShowBanner(R.mipmap.icon05, "紫色名称", "聊天对话框紫色昵称，尊贵身份"));
        bannerList.add(new VipShowBanner(R.mipmap.icon06, "会员标识", "获得专属会员标识，尊贵身份象征"));
        bannerList.add(new VipShowBanner(R.mipmap.icon07, "漫游到其他城市", "获得漫游到其他城市看附近人权限"));
        bannerList.add(new VipShowBanner(R.mipmap.icon08, "高级搜索", "可使用高级搜索，按城市年龄属性等搜索"));
        bannerList.add(new VipShowBanner(R.mipmap.icon09, "不让看关注", "会员可设置不让别人看自己的关注列表"));
        bannerList.add(new VipShowBanner(R.mipmap.icon10, "不让看粉丝", "会员可设置不让别人看自己的粉丝列表"));
        bannerList.add(new VipShowBanner(R.mipmap.icon11, "悄悄关注", "可设置关注别人，不显示在他的粉丝列表里"));
        bannerList.add(new VipShowBanner(R.mipmap.icon12, "隐身访问主页", "可设置隐身访问别人主页，不显示在对方的谁看过我里"));
        bannerList.add(new VipShowBanner(R.mipmap.icon13, "隐身登陆", "设置隐身后，状态将不显示在线"));
        bannerList.add(new VipShowBanner(R.mipmap.icon14, "双倍经验", "在线时长和发帖等可获得双倍经验，高速升级"));
        bannerList.add(new VipShowBanner(R.mipmap.icon15, "免广告", "打开软件时无广告"));
        bannerList.add(new VipShowBanner(R.mipmap.icon16, "个人动态置顶", "可在个人动态里选择一条帖子置顶"));
        bannerList.add(new VipShowBanner(R.mipmap.icon17, "赠送改名卡", "会员可免费获得改名卡一张"));
        bannerList.add(new VipShowBanner(R.mipmap.icon18, "赠送匹配卡", "开通即免费获匹配卡3张"));
        bannerList.add(new VipShowBanner(R.mipmap.icon19, "赠送属性卡", "会员可免费获得改属性卡一张"));
        bannerList.add(new VipShowBanner(R.mipmap.icon20, "会员头像框", "会员期间获得专属会员头衔框 "));
        bannerList.add(new VipShowBanner(R.mipmap.icon21, "会员坐骑", "会员期间获得会员专属进场动画 "));
        bannerList.add(new VipShowBanner(R.mipmap.icon22, "上会员榜", "提高曝光率,会员天数越多排名越高 "));
        bannerList.add(new VipShowBanner(R.mipmap.icon23, "会员表情包", "可获得会员专属表情包（稍后开放）"));
        bannerList.add(new VipShowBanner(R.mipmap.icon24, "隐藏距离", "可开启隐藏自己的位置距离"));
        return bannerList;
    }

    /**
     * Colour strings are in #RRGGBB form, the format Color.parseColor accepts; all three entries
     * share the same desc text.
     */
    public static List<VipShowBanner> getHomeBannerData() {
        List<VipShowBanner> bannerList = new ArrayList<>();
        bannerList.add(new VipShowBanner(R.mipmap.beijing1_home, "谨防电信诈骗，用户必看>>", "立即前往","#F156D1"));
        bannerList.add(new VipShowBanner(R.mipmap.beijing2_home, "玩转乐园，最新功能，用户必看", "立即前往","#4C78F3"));
        bannerList.add(new VipShowBanner(R.mipmap.beijing3_home, "招聘、人工客服、加群尽在公众号小贝乐园app", "立即前往","#289FE2"));
        return bannerList;
    }

}
