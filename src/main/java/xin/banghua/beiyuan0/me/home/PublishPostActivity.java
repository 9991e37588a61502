/*
 * Screen for writing a post. initViews moves the root layout below the status bar, and initEvents
 * wires the back icon and the submit text. onLayoutResId tells the base activity which layout to
 * inflate. Both the back icon and the submit text only close the screen.
 */
package xin.banghua.beiyuan0.me.home;

import android.view.View;
import android.widget.RelativeLayout;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class PublishPostActivity extends BaseActivity {

    @Override
    public void initViews() {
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

        // 发表
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int onLayoutResId() {

        return R.layout.activity_publish_post_new;
    }
}
