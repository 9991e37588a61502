package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.R;

/**
 * Changes one account detail, named by the extra "title" (手机绑定 from the logout step). No
 * request of the app binds a phone, so the screen shows its title and closes.
 */
public class ResetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
