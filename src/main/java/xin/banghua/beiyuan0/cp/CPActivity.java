package xin.banghua.beiyuan0.cp;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.utils.SharedHelper;
import xin.banghua.jd_relationship.ui.RelationshipMainActivity;

/**
 * 情侣空间 (/app/couple): opens the relationship module's home, where the signed-in user's CP and other
 * relations are kept.
 */
public class CPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = SharedHelper.newInstance().readUserInfoID();
        startActivity(RelationshipMainActivity.createHomeIntent(this, TextUtils.isEmpty(userId) ? 0L : Long.parseLong(userId)));
        finish();
    }
}
