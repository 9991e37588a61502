/*
 * Shows the personal-info reset layout with a light status bar in the background color. It sets no
 * listeners and loads no data.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

public class ResetPersonalInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_personal_info);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
