/*
 * Shows the registration screen laid out under a transparent status bar with dark status-bar
 * icons. It then pushes the logo down so that it clears the bar.
 */
package xin.banghua.beiyuan0.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the flags set two lines up instead of adding to them, so the window
        // ends with fullscreen layout and light-status-bar mode only.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_register);
        ImageView iv_logo = findViewById(R.id.iv_logo);
        // The cast needs the logo's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_logo.getLayoutParams();
        // The content is drawn under the status bar, so the margin adds the bar height and leaves
        // a 50 dp gap below it.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this) + StatusBarUtil.dp2px(this, 50.0F);
        iv_logo.setLayoutParams(layoutParams);
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
