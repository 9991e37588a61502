/*
 * Builds the account tab from a fixed layout plus rows added in code. onCreate wires five fixed
 * buttons. It then appends one text row per ME_ENTRIES pair, followed by three rows that need
 * extras or a factory intent, all into R.id.content in that order. onResume refills the nickname
 * and id from CommonUtil's shared user. navigationItemId tells MainTabActivity which bar item to
 * highlight and which taps to ignore.
 */
package xin.banghua.beiyuan0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valsarex.base_library.CodeActivity;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import xin.banghua.beiyuan0.Main5Branch.AlbumActivity;
import xin.banghua.beiyuan0.Main5Branch.ApplyTagActivity;
import xin.banghua.beiyuan0.Main5Branch.EtiquetteScoreActivity;
import xin.banghua.beiyuan0.Main5Branch.HotActivity;
import xin.banghua.beiyuan0.Main5Branch.LevelActivity;
import xin.banghua.beiyuan0.Main5Branch.MBTIActivity;
import xin.banghua.beiyuan0.Main5Branch.MultiUserActivity;
import xin.banghua.beiyuan0.Main5Branch.RPVerifyActivity;
import xin.banghua.beiyuan0.Main5Branch.ResetPersonalInfoActivity;
import xin.banghua.beiyuan0.Main5Branch.SettingActivity;
import xin.banghua.beiyuan0.Main5Branch.VipSetActivity;
import xin.banghua.beiyuan0.Main5Branch.advanced_user.AdvancedUserApplyActivity;
import xin.banghua.beiyuan0.Main5Branch.sawme.SawMeNewActivity;
import xin.banghua.beiyuan0.Personage.FollowAndFansActivity;
import xin.banghua.beiyuan0.Personage.tag.MyTagActivity;
import xin.banghua.beiyuan0.cp.CPActivity;
import xin.banghua.beiyuan0.discipline.SupervisionOrderActivity;
import xin.banghua.beiyuan0.discipline.friend.FindFriendListActivity;
import xin.banghua.beiyuan0.discipline.supervision.FindSupervisionListActivity;
import xin.banghua.beiyuan0.me.RegisterActivity;
import xin.banghua.beiyuan0.me.SearchInformationActivity;
import xin.banghua.beiyuan0.me.setting.EmailBindActivity;
import xin.banghua.beiyuan0.me.setting.FeedbackActivity;
import xin.banghua.beiyuan0.me.setting.HelpCenterActivity;
import xin.banghua.beiyuan0.me.setting.PasswordResetActivity;
import xin.banghua.beiyuan0.me.setting.PersonalInfoEditActivity;
import xin.banghua.beiyuan0.me.setting.PhoneBindActivity;
import xin.banghua.beiyuan0.me.setting.PrivateSettingActivity;
import xin.banghua.beiyuan0.me.setting.SignEditActivity;
import xin.banghua.beiyuan0.me.setting.UniversalActivity;
import xin.banghua.beiyuan0.Main5Branch.CouponActivity;
import xin.banghua.beiyuan0.Main5Branch.VipNewActivity;
import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.me.StoreActivity;
import xin.banghua.jd_moderation.ui.ModerationMainActivity;

/**
 * The "我的" tab: who is signed in, and the entries to the account's screens.
 */
public class Main5Activity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
        initBottomNavigation();
        // These five buttons sit in the layout itself. Everything from the loop below is added to
        // R.id.content at runtime.
        findViewById(R.id.multi_user_tv).setOnClickListener(v -> startActivity(new Intent(this, MultiUserActivity.class)));
        findViewById(R.id.wallet_tv).setOnClickListener(v -> startActivity(new Intent(this, WalletNewActivity.class)));
        findViewById(R.id.vip_tv).setOnClickListener(v -> startActivity(new Intent(this, VipNewActivity.class)));
        findViewById(R.id.store_tv).setOnClickListener(v -> startActivity(new Intent(this, StoreActivity.class)));
        findViewById(R.id.coupon_tv).setOnClickListener(v -> startActivity(new Intent(this, CouponActivity.class)));
        // Each pair is a label followed by an activity class. The String cast runs while the rows
        // are being built, but the Class cast runs only when a row is tapped, so a malformed pair
        // fails at different moments depending on which element is wrong.
        for (Object[] entry : ME_ENTRIES) addEntry((String) entry[0], v -> startActivity(new Intent(this, (Class<?>) entry[1])));
        // The user id is read when the row is tapped, not when it is built. It goes out as the
        // "userId" extra that the follow-and-fans screen receives.
        addEntry("关注&粉丝", v -> startActivity(new Intent(this, FollowAndFansActivity.class).putExtra("userId", CommonUtil.getInstance().getUserInfoList().getId())));
        addEntry("我的二维码", v -> startActivity(new Intent(this, CodeActivity.class).putExtra("type", "u")));
        // The moderation module builds its own intent, so this row does not name an activity class
        // like the table rows do.
        addEntry("我的举报", v -> startActivity(ModerationMainActivity.createMyReportsIntent(this)));
    }

    /** The account's screens, one row each below 切换账号. */
    private static final Object[][] ME_ENTRIES = {
            {"等级", LevelActivity.class}, {"编辑资料", PersonalInfoEditActivity.class},
            {"相册", AlbumActivity.class}, {"每日任务", HotActivity.class}, {"礼仪分", EtiquetteScoreActivity.class},
            {"MBTI性格", MBTIActivity.class}, {"优质用户", AdvancedUserApplyActivity.class}, {"实名认证", RPVerifyActivity.class},
            {"个性签名", SignEditActivity.class}, {"隐私设置", PrivateSettingActivity.class}, {"会员设置", VipSetActivity.class},
            {"意见反馈", FeedbackActivity.class}, {"通用设置", UniversalActivity.class}, {"设置", SettingActivity.class},
            {"帮助中心", HelpCenterActivity.class}, {"绑定手机", PhoneBindActivity.class}, {"绑定邮箱", EmailBindActivity.class},
            {"修改密码", PasswordResetActivity.class}, {"修改资料", ResetPersonalInfoActivity.class}, {"申请标签", ApplyTagActivity.class},
            {"注册", RegisterActivity.class}, {"查找资料", SearchInformationActivity.class},
            {"谁看过我", SawMeNewActivity.class}, {"我的标签", MyTagActivity.class}, {"情侣空间", CPActivity.class},
            {"单身广场", FindFriendListActivity.class}, {"监督列表", FindSupervisionListActivity.class},
            {"监督订单", SupervisionOrderActivity.class}};

    /**
     * Makes one plain text row with its click action and appends it to R.id.content. Rows
     * therefore appear in call order, and ME_ENTRIES order decides the visible order.
     */
    private void addEntry(String label, View.OnClickListener open) {
        TextView row = new TextView(this);
        row.setText(label);
        // Converts 40 dp to pixels and truncates toward zero. At density 2.75 that is 110 px; at
        // 1.5 it is 60 px.
        row.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        // Adds 16 dp on top of the TextView's existing left padding and sets top, right and bottom
        // padding to 0. For example, this adds 44 px at density 2.75.
        row.setPadding(row.getPaddingLeft() + (int) (16 * getResources().getDisplayMetrics().density), 0, 0, 0);
        row.setOnClickListener(open);
        ((ViewGroup) findViewById(R.id.content)).addView(row);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the header shows whatever user
        // CommonUtil holds when the tab comes back to the front.
        UserInfoList me = CommonUtil.getInstance().getUserInfoList();
        ((TextView) findViewById(R.id.nickname_tv)).setText(me.getNickname());
        ((TextView) findViewById(R.id.uid_tv)).setText("乐园id：" + me.getId());
    }

    /**
     * MainTabActivity uses this id to skip navigation when the current tab's item is tapped, and
     * to select that item on resume.
     */
    @Override
    protected int navigationItemId() {
        return R.id.navigation_wode;
    }
}
