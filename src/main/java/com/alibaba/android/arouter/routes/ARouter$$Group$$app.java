/*
 * Registers the screens of the app group with the ARouter runtime. loadInto fills the map it is
 * given with one RouteMeta per path, and each entry names the activity to start when that path is
 * navigated to. The caller owns the map: it calls loadInto when the group is first needed, then
 * resolves navigation by looking up the path key. Every entry has the same shape, so adding a
 * screen means adding one put with a new path, the activity class, the group name and the default
 * priority and extra values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import xin.banghua.beiyuan0.Conversation.HistoryConversationActivity;
import xin.banghua.beiyuan0.LaunchActivity2;
import xin.banghua.beiyuan0.Main2Branch.AddFriend;
import xin.banghua.beiyuan0.Main2Branch.BlackListActivity;
import xin.banghua.beiyuan0.Main3Branch.tantan.TantanLikeActivity;
import xin.banghua.beiyuan0.Main4Activity;
import xin.banghua.beiyuan0.Main5Branch.AlbumActivity;
import xin.banghua.beiyuan0.Main5Branch.LevelActivity;
import xin.banghua.beiyuan0.Main5Branch.MBTIActivity;
import xin.banghua.beiyuan0.Main5Branch.RPVerifyActivity;
import xin.banghua.beiyuan0.Main5Branch.VipNewActivity;
import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.Main5Branch.advanced_user.AdvancedUserApplyActivity;
import xin.banghua.beiyuan0.Main5Branch.sawme.SawMeNewActivity;
import xin.banghua.beiyuan0.MainActivity;
import xin.banghua.beiyuan0.MainBranch.SousuoResultActivity;
import xin.banghua.beiyuan0.Personage.FollowAndFansActivity;
import xin.banghua.beiyuan0.Personage.PersonageActivity;
import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity;
import xin.banghua.beiyuan0.Signin.BindAccountActivity;
import xin.banghua.beiyuan0.Signin.SigninActivity;
import xin.banghua.beiyuan0.comment.CommentListActivity;
import xin.banghua.beiyuan0.cp.CPActivity;
import xin.banghua.beiyuan0.custom_ui.report.ReportCauseActivity;
import xin.banghua.beiyuan0.discipline.PlanActivity;
import xin.banghua.beiyuan0.discipline.PlanEditActivity;
import xin.banghua.beiyuan0.discipline.SupervisionOrderActivity;
import xin.banghua.beiyuan0.discipline.friend.FindFriendListActivity;
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity;
import xin.banghua.beiyuan0.discipline.supervision.FindSupervisionListActivity;
import xin.banghua.beiyuan0.discipline.supervision.apply.FindSupervisionDetailActivity;
import xin.banghua.beiyuan0.match.DraftBottle.DraftBottleActivity;
import xin.banghua.beiyuan0.match.DraftBottle.MyDraftBottle;

/**
 * Implements IRouteGroup so the router can load this group's table by group name instead of
 * registering every route at startup; the class keeps no state of its own.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Nothing is removed from atlas, and each put adds or replaces one key. Calling loadInto twice
   * on the same map therefore leaves it unchanged, and a path repeated in two puts would keep only
   * the later activity.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The arguments after the class are the path, the group, the typed parameter map, the priority
    // and the extra flags. Here null means no parameters are declared for injection, -1 is the
    // priority, and -2147483648 is Integer.MIN_VALUE, the value every entry here passes for extra.
    atlas.put("/app/MBTI", RouteMeta.build(RouteType.ACTIVITY, MBTIActivity.class, "/app/mbti", "app", null, -1, -2147483648));
    // The group argument "app" matches the first path segment of each key in this table, which is
    // how a lookup of a path such as /app/advanced_user is directed to this group.
    atlas.put("/app/advanced_user", RouteMeta.build(RouteType.ACTIVITY, AdvancedUserApplyActivity.class, "/app/advanced_user", "app", null, -1, -2147483648));
    atlas.put("/app/album", RouteMeta.build(RouteType.ACTIVITY, AlbumActivity.class, "/app/album", "app", null, -1, -2147483648));
    atlas.put("/app/bind_account", RouteMeta.build(RouteType.ACTIVITY, BindAccountActivity.class, "/app/bind_account", "app", null, -1, -2147483648));
    atlas.put("/app/black_list", RouteMeta.build(RouteType.ACTIVITY, BlackListActivity.class, "/app/black_list", "app", null, -1, -2147483648));
    atlas.put("/app/comment_list", RouteMeta.build(RouteType.ACTIVITY, CommentListActivity.class, "/app/comment_list", "app", null, -1, -2147483648));
    // Route paths and activity names need not match, since /app/couple opens CPActivity, so
    // callers must use the exact path string and not a name derived from the class.
    atlas.put("/app/couple", RouteMeta.build(RouteType.ACTIVITY, CPActivity.class, "/app/couple", "app", null, -1, -2147483648));
    atlas.put("/app/drift_bottle", RouteMeta.build(RouteType.ACTIVITY, DraftBottleActivity.class, "/app/drift_bottle", "app", null, -1, -2147483648));
    atlas.put("/app/find_friend_list", RouteMeta.build(RouteType.ACTIVITY, FindFriendListActivity.class, "/app/find_friend_list", "app", null, -1, -2147483648));
    atlas.put("/app/find_supervision_detail", RouteMeta.build(RouteType.ACTIVITY, FindSupervisionDetailActivity.class, "/app/find_supervision_detail", "app", null, -1, -2147483648));
    atlas.put("/app/find_supervision_list", RouteMeta.build(RouteType.ACTIVITY, FindSupervisionListActivity.class, "/app/find_supervision_list", "app", null, -1, -2147483648));
    atlas.put("/app/follow_and_fans", RouteMeta.build(RouteType.ACTIVITY, FollowAndFansActivity.class, "/app/follow_and_fans", "app", null, -1, -2147483648));
    atlas.put("/app/history_conversation", RouteMeta.build(RouteType.ACTIVITY, HistoryConversationActivity.class, "/app/history_conversation", "app", null, -1, -2147483648));
    atlas.put("/app/launch", RouteMeta.build(RouteType.ACTIVITY, LaunchActivity2.class, "/app/launch", "app", null, -1, -2147483648));
    atlas.put("/app/level", RouteMeta.build(RouteType.ACTIVITY, LevelActivity.class, "/app/level", "app", null, -1, -2147483648));
    atlas.put("/app/like_me", RouteMeta.build(RouteType.ACTIVITY, TantanLikeActivity.class, "/app/like_me", "app", null, -1, -2147483648));
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, SigninActivity.class, "/app/login", "app", null, -1, -2147483648));
    // There are two main-screen routes, /app/main4 and /app/mainactivity, and each is bound to a
    // different activity class.
    atlas.put("/app/main4", RouteMeta.build(RouteType.ACTIVITY, Main4Activity.class, "/app/main4", "app", null, -1, -2147483648));
    atlas.put("/app/mainactivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", null, -1, -2147483648));
    atlas.put("/app/my_drift_bottle", RouteMeta.build(RouteType.ACTIVITY, MyDraftBottle.class, "/app/my_drift_bottle", "app", null, -1, -2147483648));
    // Keys are plain strings compared exactly, so a request for /app/add_friend finds nothing; the
    // route for AddFriend is /app/new_friend.
    atlas.put("/app/new_friend", RouteMeta.build(RouteType.ACTIVITY, AddFriend.class, "/app/new_friend", "app", null, -1, -2147483648));
    atlas.put("/app/personage", RouteMeta.build(RouteType.ACTIVITY, PersonageActivity.class, "/app/personage", "app", null, -1, -2147483648));
    atlas.put("/app/plan", RouteMeta.build(RouteType.ACTIVITY, PlanActivity.class, "/app/plan", "app", null, -1, -2147483648));
    atlas.put("/app/plan_edit", RouteMeta.build(RouteType.ACTIVITY, PlanEditActivity.class, "/app/plan_edit", "app", null, -1, -2147483648));
    atlas.put("/app/report", RouteMeta.build(RouteType.ACTIVITY, ReportCauseActivity.class, "/app/report", "app", null, -1, -2147483648));
    atlas.put("/app/rp_verify", RouteMeta.build(RouteType.ACTIVITY, RPVerifyActivity.class, "/app/rp_verify", "app", null, -1, -2147483648));
    atlas.put("/app/saw_me", RouteMeta.build(RouteType.ACTIVITY, SawMeNewActivity.class, "/app/saw_me", "app", null, -1, -2147483648));
    atlas.put("/app/someones_luntan", RouteMeta.build(RouteType.ACTIVITY, Someonesluntan1Activity.class, "/app/someones_luntan", "app", null, -1, -2147483648));
    atlas.put("/app/sousuo_result", RouteMeta.build(RouteType.ACTIVITY, SousuoResultActivity.class, "/app/sousuo_result", "app", null, -1, -2147483648));
    atlas.put("/app/study_room_list", RouteMeta.build(RouteType.ACTIVITY, StudyRoomListActivity.class, "/app/study_room_list", "app", null, -1, -2147483648));
    atlas.put("/app/supervision_order", RouteMeta.build(RouteType.ACTIVITY, SupervisionOrderActivity.class, "/app/supervision_order", "app", null, -1, -2147483648));
    atlas.put("/app/vip", RouteMeta.build(RouteType.ACTIVITY, VipNewActivity.class, "/app/vip", "app", null, -1, -2147483648));
    // The puts are sorted by key, but the order has no effect on lookups because the map is keyed
    // by path.
    atlas.put("/app/wallet", RouteMeta.build(RouteType.ACTIVITY, WalletNewActivity.class, "/app/wallet", "app", null, -1, -2147483648));
  }
}
