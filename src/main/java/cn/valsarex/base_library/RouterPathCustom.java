/*
 * Collects the string route paths that name the app's screens and fragments, as public static
 * final constants. The class has no methods and no instance state, so callers read the constants
 * directly. Editing a value changes the destination of whatever code resolves that constant.
 * Because these are compile-time String constants, Java copies their values into each referencing
 * class when it is compiled. Classes built against an older value keep using it until they are
 * recompiled.
 */
package cn.valsarex.base_library;

/**
 * Each path has exactly two segments, and the first names the group a screen belongs to: app,
 * profile, community, live, voiceroom, radio, game, call or base. Related screens share a prefix;
 * for example, the four room types each pair a "/x/room" entry with a "/x/roomlist" entry.
 * Constants with an "/app/" prefix can still sit in the common-module section, so the section
 * headings do not decide the group. A new path needs the same two-segment shape and a distinct
 * value, since two constants with the same string would resolve to one destination.
 */
public class RouterPathCustom {

    //主框架
    public static final String ROUTER_MAIN = "/app/main";
    //主框架2
    public static final String ROUTER_MAIN4 = "/app/main4";
    //启动页
    public static final String ROUTER_LAUNCH = "/app/launch";
    //引导页
    public static final String ROUTER_SPLASH = "/app/splash";
    //登录
    public static final String ROUTER_LOGIN = "/profile/login";
    //登录主页
    public static final String ROUTER_LOGIN_MAIN = "/app/login";

    //首页模块用
    //Fragment页面主框架
    public static final String ROUTER_MAINACTIVITY = "/app/mainactivity";
    //首页
    public static final String FRAGMENT_HOME = "/app/fragment_home";
    //发现页面
    public static final String FRAGMENT_FIND = "/community/fragment_find";
    //社区页面
    public static final String FRAGMENT_COMMUNITY = "/community/fragment_community";
    //消息页面
    public static final String FRAGMENT_MESSAGE = "/community/fragment_message";
    //我的页面
    public static final String FRAGMENT_ME = "/profile/fragment_me";
    //我的页面社区
    public static final String FRAGMENT_ME_COMMUNITY = "/profile/fragment_me_community";
    //发现页面——单身广场
    public static final String FIND_FRIEND_LIST = "/app/find_friend_list";
    //自习室列表
    public static final String STUDY_ROOM_LIST = "/app/study_room_list";
    //发现页面-监督列表
    public static final String FIND_SUPERVISION_LIST = "/app/find_supervision_list";
    //发现页面-监督详情
    public static final String FIND_SUPERVISION_DETAIL = "/app/find_supervision_detail";
    //发现页面-推荐阅读列表
    public static final String NOVEL_MAIN = "/app/novel";

    //公用模块用
    //闪照模块
    public static final String ROUTER_FLASH_PHOTO = "/app/flash_photo";
    /**
     * The preview screen for flash photos shares the "/app/flash_photo" stem with the entry above
     * and sits in the same app group, so the two are grouped together.
     */
    public static final String ROUTER_FLASH_PHOTO_PREVIEW = "/app/flash_photo_preview";
    //新朋友页面
    public static final String ROUTER_NEW_FRIEND = "/app/new_friend";
    //黑名单
    public static final String ROUTER_BLACK_LIST = "/app/black_list";
    //对话历史记录
    public static final String ROUTER_HISTORY_CONVERSATION = "/app/history_conversation";
    //对方他人的朋友圈页面
    public static final String ROUTER_SOMEONES_LUNTAN = "/app/someones_luntan";
    //会员中心
    public static final String ROUTER_VIP = "/app/vip";
    //等级说明页面
    public static final String ROUTER_LEVEL = "/app/level";
    //地址选择器
    public static final String ROUTER_ADDRESS_SELECTOR = "/app/address_selector";
    //我喜欢的人
    public static final String ROUTER_LIKE_ME = "/app/like_me";
    //谁看过我
    public static final String ROUTER_SAW_ME = "/app/saw_me";
    //关注和粉丝
    public static final String ROUTER_FOLLOW_AND_FANS = "/app/follow_and_fans";
    //游戏房间
    public static final String ROUTER_GAME_ROOM = "/game/room";
    //电台房间
    public static final String ROUTER_RADIO_ROOM = "/radio/room";
    //语聊房间
    public static final String ROUTER_VOICE_ROOM = "/voiceroom/room";
    //直播房间
    public static final String ROUTER_LIVE_ROOM = "/live/room";    //认证
    /**
     * The label for this real-name verification route sits at the end of the preceding
     * ROUTER_LIVE_ROOM line. This is the screen behind the verification condition that
     * GroupOwnerApplyActivity checks before it allows a group-owner application.
     */
    public static final String ROUTER_RP_VERIFY = "/app/rp_verify";
    //朋友的相册查看跳转
    public static final String ROUTER_ALBUM = "/app/album";
    //相册列表
    public static final String ROUTER_PERSONAGE = "/app/personage";
    //我的钱包
    public static final String ROUTER_WALLET = "/app/wallet";
    //邀请码绑定
    public static final String ROUTER_BIND_ACCOUNT = "/app/bind_account";
    //情侣空间
    public static final String ROUTER_COUPLE = "/app/couple";
    //监督订单
    public static final String SUPERVISION_ORDER = "/app/supervision_order";
    //H5->webview
    public static final String ROUTER_H5 = "/profile/h5";
    //举报页面
    public static final String ROUTER_REPORT = "/app/report";
    //评论列表
    public static final String ROUTER_COMMENT_LIST = "/app/comment_list";
    //计划列表
    public static final String ROUTER_PLAN = "/app/plan";
    //计划列表编辑
    public static final String PLAN_EDIT = "/app/plan_edit";
    //专业用户
    public static final String ROUTER_ADVANCED_USER = "/app/advanced_user";
    //搜索结果
    public static final String ROUTER_SOUSUO_RESULT = "/app/sousuo_result";
    //MBTI
    public static final String ROUTER_MBTI = "/app/MBTI";

    //问题申请时的H5页面
    public static final String WEB_VIEW = "/base/web_view";
    //聊天室
    public static final String CHATROOM_ACTIVITY = "/app/chatroom_activity";
    //扔瓶子
    public static final String ROUTER_DRIFT_BOTTLE = "/app/drift_bottle";
    //捞瓶子
    public static final String ROUTER_MY_drift_bottle = "/app/my_drift_bottle";

    //===========================================Tencent直播相关===========================================
    //直播列表
    public static final String ROUTER_LIVE_LIST = "/live/livelist";
    //语聊列表
    public static final String ROUTER_VOICE_LIST = "/voiceroom/roomlist";
    //电台列表
    public static final String ROUTER_RADIO_LIST = "/radio/roomlist";
    //游戏列表
    public static final String ROUTER_GAME_LIST = "/game/roomlist";

    //===========================================腾讯聊天===========================================
    //腾讯聊天列表
    public static final String ROUTER_TENCENT_CONVERSATION_LIST = "/app/tencent_conversation_list";
    //腾讯单聊
    public static final String ROUTER_CHAT_TENCENT = "/app/chat_tencent";

    //===========================================视频通话===========================================
    public static final String ROUTER_CALL = "/call/callpage";


    //===========================================二维码部分===========================================
    //二维码扫一扫部分
    public static final String ROUTER_QR_CODE = "/base/qrcode";
    /**
     * The code generation screen pairs with the scan screen above under the base group, the same
     * group as the scan path.
     */
    public static final String ROUTER_QR_CODE_CREATE = "/base/qrcode_create";

    //===========================================主播入驻===========================================
    public static final String ROUTER_ANCHOR_APPLY = "/base/anchor_apply";

    //===========================================群主入驻===========================================
    public static final String ROUTER_GROUP_APPLY = "/base/group_apply";

    //===========================================通用群组入口===========================================
    public static final String ROUTER_GENERAL_GROUP_ENTRY = "/base/general_group_entry";
    /**
     * The group voice chat entry shares the "/base/general_group" stem with the general group
     * entry above. Both belong to the same shared group section as the anchor and group-owner
     * application routes.
     */
    public static final String ROUTER_GENERAL_GROUP_VOICE_CHAT = "/base/general_group_voice_chat";

}
