package xin.banghua.beiyuan0;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import xin.banghua.beiyuan0.Main5Branch.CouponActivity;
import xin.banghua.beiyuan0.Main5Branch.MultiUserActivity;
import xin.banghua.beiyuan0.Main5Branch.VipNewActivity;
import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.me.StoreActivity;

/**
 * The "我的" tab: who is signed in, and the entries to the account's screens.
 */
public class Main5Activity extends MainTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
        initBottomNavigation();
        findViewById(R.id.multi_user_tv).setOnClickListener(v -> startActivity(new Intent(this, MultiUserActivity.class)));
        findViewById(R.id.wallet_tv).setOnClickListener(v -> startActivity(new Intent(this, WalletNewActivity.class)));
        findViewById(R.id.vip_tv).setOnClickListener(v -> startActivity(new Intent(this, VipNewActivity.class)));
        findViewById(R.id.store_tv).setOnClickListener(v -> startActivity(new Intent(this, StoreActivity.class)));
        findViewById(R.id.coupon_tv).setOnClickListener(v -> startActivity(new Intent(this, CouponActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoList me = CommonUtil.getInstance().getUserInfoList();
        ((TextView) findViewById(R.id.nickname_tv)).setText(me.getNickname());
        ((TextView) findViewById(R.id.uid_tv)).setText("乐园id：" + me.getId());
    }

    @Override
    protected int navigationItemId() {
        return R.id.navigation_wode;
    }
}
