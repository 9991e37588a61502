/*
 * Shows the activity_apply_tag layout and adds no behaviour of its own.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

//申请加标签
public class ApplyTagActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_tag);
    }
}
