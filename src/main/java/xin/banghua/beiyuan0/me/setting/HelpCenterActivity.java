/*
 * Help center screen. It pads the root layout below the status bar and closes when the back icon
 * is tapped.
 */
package xin.banghua.beiyuan0.me.setting;

import android.view.View;
import android.widget.LinearLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity {
    @Override
    public void initViews() {
        // Unlike the sibling screens, this layout's root must be a LinearLayout, or the assignment
        // fails.
        LinearLayout llt_main = findViewById(R.id.llt_main);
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

    }

    @Override
    public int onLayoutResId() {

        return R.layout.activity_help_center;
    }
}
