/*
 * Shows the phone binding layout padded below the status bar. The back arrow and the submit button
 * both only close the screen, and nothing is read or sent.
 */
package xin.banghua.beiyuan0.me.setting;

import android.view.View;
import android.widget.RelativeLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class PhoneBindActivity extends BaseActivity {

    @Override
    public int onLayoutResId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    public void initViews() {
        RelativeLayout llt_main = (RelativeLayout) findViewById(R.id.llt_main);
        // Top padding equal to the status bar height moves the content below the status bar.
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
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
