/*
 * Shows a search-information page drawn under a transparent status bar with dark icons. It moves
 * the header row below the bar, and its back button closes the activity.
 */
package xin.banghua.beiyuan0.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

public class SearchInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This replaces the flags set two lines up, leaving fullscreen layout plus
        // light-status-bar mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_search_information);
        RelativeLayout rlt_info = findViewById(R.id.rlt_info);
        // The cast needs rlt_info to sit directly in a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlt_info.getLayoutParams();
        // The margin equals the status-bar height, so the header starts just under the transparent
        // bar instead of behind it.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        rlt_info.setLayoutParams(layoutParams);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
