/*
 * Hosts a LuntanNewFragment in the container, using the category "个人" and the author id from the
 * "authid" extra, with a back button that closes the screen.
 */
package xin.banghua.beiyuan0.Personage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import xin.banghua.beiyuan0.Main4Branch.luntan.LuntanNewFragment;
import xin.banghua.beiyuan0.R;

/**
 * A user's posts (extra "authid"): the post feed of the category "个人".
 */
public class Someonesluntan1Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_someones_luntan);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the existing one, and adding it again would stack a second fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LuntanNewFragment.newInstance("个人", getIntent().getStringExtra("authid")))
                    .commit();
        }
    }
}
