/*
 * Forwards straight to the relationship module's block list and closes itself, so this activity
 * never sets a layout of its own and never stays on screen.
 */
package xin.banghua.beiyuan0.Main2Branch;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;


import cn.valsarex.base_library.utils.SharedHelper;
import xin.banghua.jd_relationship.ui.RelationshipMainActivity;

/**
 * 黑名单：opens the relationship module's block list for the signed-in user.
 */
public class BlackListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = SharedHelper.newInstance().readUserInfoID();
        // A missing or empty stored user id passes 0 to the block list. A non-numeric one makes
        // Long.parseLong throw.
        startActivity(RelationshipMainActivity.createBlockListIntent(this, TextUtils.isEmpty(userId) ? 0L : Long.parseLong(userId)));
        finish();
    }
}
