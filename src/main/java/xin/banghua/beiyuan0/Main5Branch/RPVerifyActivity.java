/*
 * Runs a name-plus-ID-number check for a user whose stored rp_verify_time is "0", and links to the
 * manual-review screen. onCreate sets up the toolbar and the face SDK. It then returns early for
 * an already verified user, so in that case the submit button never gets a listener. A reply with
 * code "200" sets the in-memory user info's gender, taken from the ID number through checkGender,
 * and sets rp_verify_time to "1". The screen then closes.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;

import xin.banghua.beiyuan0.R;

public class RPVerifyActivity extends AppCompatActivity {
    private static final String TAG = "RPVerifyActivity";
    private Button submit_btn;
    private EditText certNo_et;
    private EditText certName_et;
    private ImageView iv_back;
    private TextView manual_verify_tv;
    private String certName;
    String certNo;

    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handles the toolbar up arrow enabled in onCreate by finishing, the same as the back
        // image.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-in check runs on every resume, including the return from RPManualActivity.
        CommonUtil.getInstance().isSignIn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpverify);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        certNo_et = findViewById(R.id.certNo_et);
        certName_et = findViewById(R.id.certName_et);
        submit_btn = findViewById(R.id.submit_btn);
        iv_back = findViewById(R.id.iv_back);
        manual_verify_tv = findViewById(R.id.manual_verify_tv);
        manual_verify_tv.setOnClickListener(view -> {
            // Manual review opens on top of this screen, which is not finished.
            startActivity(new Intent(RPVerifyActivity.this, RPManualActivity.class));
        });
        iv_back.setOnClickListener(view -> finish());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("实名认证");
        // This must come before the two getSupportActionBar calls below, because the toolbar
        // becomes the action bar only here.
        setSupportActionBar(toolbar);
        // 设置支持ActionBar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
        //进行SDK默认配置
        ZIMFacade.install(RPVerifyActivity.this);

        // Meta info is read only after install has run on the line above.
        Log.d(TAG, "onCreate: metaInfos"+ZIMFacade.getMetaInfos(this));
        // Any value other than "0" makes onCreate return here. The permission request, the builder
        // creation and the submit listener below are then all skipped.
        if(!CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0"))
        {
            return;
        }
        CheckPermission.verifyPermissionCameraAndAudioAndStorage(this);
        //帮您创建一个 zimApi，建议您提前创建这个
        ZIMFacadeBuilder.create(RPVerifyActivity.this);
        //点击后进行身份证二要素认证

        submit_btn.setOnClickListener(view -> {
            // Disabled before the request. It is re-enabled when a field is empty, the reply
            // cannot be parsed, or the server code is not "200".
            submit_btn.setClickable(false);
            if(!TextUtils.isEmpty(certNo_et.getText().toString())&&
                    !TextUtils.isEmpty(certName_et.getText().toString()))
                OkHttpInstance.Id2MetaVerifyRequest(certNo_et.getText().toString(),
                        certName_et.getText().toString(),
                        new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String response) {
                                InfoList infoList = JSON.parseObject(response, InfoList.class);
                                Log.d(TAG, "run: 2身份二要素" + response);
                                if(infoList == null){
                                    submit_btn.setClickable(true);
                                    return;
                                }
                                Log.d(TAG, "run: 3身份二要素" + response);
                               // The server message is shown before the code is checked, so
                               // success and failure both show it.
                               Toast.makeText(RPVerifyActivity.this, infoList.getMessage(), Toast.LENGTH_LONG).show();
                               if (!infoList.getCode().equals("200")){
                                   Log.d(TAG, "run: 4身份二要素" + response);
                                   submit_btn.setClickable(true);
                                   return;
                               }else{
                                   Log.d(TAG, "run: 5身份二要素" + response);
                                   // Gender comes from the ID field's current text, not from the
                                   // response, and is set only after the code is checked.
                                   CommonUtil.getInstance().getUserInfoList().setGender(checkGender(certNo_et.getText().toString()));
                                   // Because the value is now "1", the early return in onCreate
                                   // applies the next time this screen is created and reads the
                                   // same user info object.
                                   CommonUtil.getInstance().getUserInfoList().setRp_verify_time("1");
                                   finish();
                               }
                            }
                        });
            else{
                Toast.makeText(this, "请输入身份证和姓名", Toast.LENGTH_SHORT).show();
                submit_btn.setClickable(true);
            }
        });

    }
    
    // 根据18位身份证号的第17位判断性别，奇数为男
    public static String checkGender(String IdNum) {
        
        // Numbers of any length other than 18 keep this default.
        String gender = "女";
        if (IdNum.length() == 18) {
            // For an 18-character number whose 17th character is '7', 7 % 2 = 1 gives "男", and '4'
            // gives "女". A non-digit such as 'X' gives 'X' - '0' = 40, which is even, so "女".
            if ((IdNum.charAt(16) - '0') % 2 == 0) {
                gender = "女";
            } else {
                gender = "男";
            }
        }
        return gender;
    }
}
