/*
 * Runs phone sign-in with two buttons. One asks the server to text a code to the typed phone; the
 * other posts the phone and code, and on a "200" reply stores the returned user and opens
 * MainActivity. Both requests go through OkHttpInstance.startHttp with a params map and an action
 * name. Replies are parsed with fastjson into InfoList, whose json field holds the UserInfoList on
 * success. signin saves and publishes the user before JDCommon.init and before the main screen
 * starts.
 */
package xin.banghua.beiyuan0.Signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;
import xin.banghua.beiyuan0.JDCommon;
import xin.banghua.beiyuan0.MainActivity;
import xin.banghua.beiyuan0.R;

/**
 * Sign-in by phone number and SMS code ("/app/login"). The server sends the code (sendCode with the
 * phone) and, given the right code, answers the user with its token; a first sign-in makes the
 * account. The user is stored (SharedHelper), handed to JDCommon (token, chat) and the main tabs open.
 * The extra "uniquelogin" says why the user was signed out ("强制退出").
 */
public class SigninActivity extends AppCompatActivity {
    private EditText phone_et;
    private EditText code_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        phone_et = findViewById(R.id.phone_et);
        code_et = findViewById(R.id.code_et);

        // The notice is shown only when the extra is non-empty, and its value is put in front of
        // the fixed text in uniquelogin_tv.
        String uniquelogin = getIntent().getStringExtra("uniquelogin");
        if (!TextUtils.isEmpty(uniquelogin)) {
            TextView uniquelogin_tv = findViewById(R.id.uniquelogin_tv);
            uniquelogin_tv.setText(uniquelogin + "：账号已在其他设备登录");
            uniquelogin_tv.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.get_code_tv).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone_et.getText().toString().trim());
            // The reply's message is toasted whatever it says. The phone is only trimmed, so an
            // empty field is left for the server to answer.
            OkHttpInstance.startHttp(params, "sendCode", response ->
                    Toast.makeText(this, JSON.parseObject(response, InfoList.class).getMessage(), Toast.LENGTH_SHORT).show());
        });

        findViewById(R.id.signin_btn).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone_et.getText().toString().trim());
            params.put("code", code_et.getText().toString().trim());
            OkHttpInstance.startHttp(params, "smsLogin", this::signin);
        });
    }

    private void signin(String response) {
        InfoList infoList = JSON.parseObject(response, InfoList.class);
        // Any code other than "200" stops here with the server's message, and stored user data is
        // left as it was.
        if (!infoList.getCode().equals("200")) {
            Toast.makeText(this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfoList userInfoList = JSON.parseObject(infoList.getJson(), UserInfoList.class);
        // Saves the id, the token and the whole user to SharedHelper, then sets CommonUtil's id
        // and user. Both stores then hold the same user before JDCommon.init receives it.
        SharedHelper sharedHelper = new SharedHelper(getApplicationContext());
        sharedHelper.saveUserInfoID(userInfoList.getId());
        sharedHelper.saveAUTHORIZATION(userInfoList.getToken());
        sharedHelper.saveMultiUid(userInfoList);
        CommonUtil.getInstance().myID = userInfoList.getId();
        CommonUtil.getInstance().setUserInfoList(userInfoList);
        JDCommon.init(this, userInfoList);
        // finish drops the sign-in screen from the back stack, so Back from the main screen does
        // not come back here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
