/*
 * A settings screen that pads its root layout below the status bar and wires three taps. The
 * logout entry opens LogOutActivity, while the back and submit buttons both just close this
 * activity.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class UniversalActivity extends BaseActivity {

    @Override
    public void initViews() {
        RelativeLayout llt = findViewById(R.id.llt_main);
        // Uses the same status-bar offset as SignEditActivity.
        llt.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    @Override
    public void initEvents() {
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LogOutActivity is started on top, so this screen stays in the back stack beneath
                // it.
                startActivity(new Intent(UniversalActivity.this, LogOutActivity.class));
            }
        });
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

    @Override
    public int onLayoutResId() {
        return R.layout.activity_universal;
    }
}
