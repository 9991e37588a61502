/*
 * Shows the online match screen by inflating its layout and does nothing else.
 */
package xin.banghua.beiyuan0.match;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

public class OnlineMatchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_match);
    }
}
