/*
 * Shows the privacy settings layout, whose VIP chat toggle is a SlideSwitch. Turning the switch on
 * opens the VIP purchase dialog; turning it off triggers nothing here. The switch state is neither
 * saved nor restored by this screen.
 */
package xin.banghua.beiyuan0.me.setting;

import android.view.View;
import android.widget.LinearLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class PrivateSettingActivity extends BaseActivity {

    @Override
    public int onLayoutResId() {
        return R.layout.activity_private_setting_new;
    }

    @Override
    public void initViews() {
        LinearLayout llt_main = (LinearLayout) findViewById(R.id.llt_main);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initEvents() {
        //返回按钮
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cast assumes ss_vip_chat is declared as a SlideSwitch in the layout; any other view
        // type throws ClassCastException here.
        SlideSwitch slideSwitch = (SlideSwitch) findViewById(R.id.ss_vip_chat);
        slideSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean isChecked) {
                if (isChecked) {
                    // showVipBuyDialog is called on a new DialogManager instance, unlike the
                    // static dialog calls on the profile screen.
                    new DialogManager().showVipBuyDialog(PrivateSettingActivity.this, new DialogManager.OnVipBuyDialogClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                        }
                    });
                }
            }
        });
    }

}
