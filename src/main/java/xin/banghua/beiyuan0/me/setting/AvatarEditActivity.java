/*
 * Avatar editing screen. initViews shifts the root layout down by the status bar height, and
 * initEvents makes both the back icon and the submit text close the screen. onLayoutResId supplies
 * the layout that the base activity inflates.
 */
package xin.banghua.beiyuan0.me.setting;

import android.view.View;
import android.widget.RelativeLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class AvatarEditActivity extends BaseActivity {
    @Override
    public void initViews() {
        // The root view in this layout must be a RelativeLayout, or this assignment fails with a
        // ClassCastException.
        RelativeLayout llt_main = findViewById(R.id.llt_main);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

    }

    @Override
    public void initEvents() {

        // 关闭
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提交
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public int onLayoutResId() {

        return R.layout.activity_avatar_edit;
    }
}
