/*
 * Screen that only inflates and shows the activity_apply_service layout; it keeps no state of its
 * own and handles no input.
 */
package xin.banghua.beiyuan0.play;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

public class ApplyServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_service);
    }
}
