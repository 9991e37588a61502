/*
 * Loads the settings layout, colours the status bar with bgColor and sets dark status bar icons.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);  //载入xml

         /*
            设置状态栏颜色及浅色状态栏图标
             */
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        // Setting visibility to only the light-status-bar flag replaces any other system UI flags
        // already on the decor view.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
    }
}
