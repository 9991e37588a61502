/*
 * Collects a name, ID number and at least three photos for manual identity review. On submit,
 * local checks run first. Then three server calls run in a chain: an age check on the ID number, a
 * photo upload, and an applyManualVerify request that carries the name, the number and the
 * upload's result string. Each call starts only inside the previous call's callback. A non-"200"
 * code at the age step or the apply step stops the chain and shows the server's message.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import xin.banghua.beiyuan0.R;

public class RPManualActivity extends AppCompatActivity {
    private static final String TAG = "RPManualActivity";
    private ImageView iv_back;
    private EditText certName_et;
    private EditText certNo_et;
    private Button submit_btn;
    private PictureSelectorFrame pictureSelectorFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpmanual);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        iv_back = findViewById(R.id.iv_back);
        certName_et = findViewById(R.id.certName_et);
        certNo_et = findViewById(R.id.certNo_et);
        submit_btn = findViewById(R.id.submit_btn);
        pictureSelectorFrame = findViewById(R.id.pictureSelectorFrame);

        iv_back.setOnClickListener(view -> {
            onBackPressed();
        });
        // The frame gets this activity here. The same frame later receives forwarded results in
        // onActivityResult and supplies the pictures list that submit checks.
        pictureSelectorFrame.initShow(RPManualActivity.this);
        submit_btn.setOnClickListener(view -> {
            // The checks run in order: name, ID number, then photo count. The first one that fails
            // shows a toast and returns, so nothing is sent and the button stays clickable.
            if(TextUtils.isEmpty(certName_et.getText().toString()))
            {
                Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            pictureSelectorFrame= (PictureSelectorFrame) findViewById(R.id.pictureSelectorFrame);
    
            if(TextUtils.isEmpty(certNo_et.getText().toString()))
            {
                Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show();
                return;
            }

            // Two selected photos fail this check; three or more pass.
            if(pictureSelectorFrame.pictures.size()<3)
            {
                Toast.makeText(this, "请上传至少三张照片", Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled after the local checks pass, so repeated taps cannot start a second request
            // chain. It is re-enabled only when the age check or applyManualVerify returns a non-"200" code.
            submit_btn.setClickable(false);
        
            OkHttpInstance.checkAge(certNo_et.getText().toString(), response -> {
                // The age-check reply is parsed into InfoList, and only its code and message are
                // used.
                InfoList infoList = JSON.parseObject(response, InfoList.class);
                if(!"200".equals(infoList.getCode()))
                {
                    Toast.makeText(RPManualActivity.this, infoList.getMessage(), Toast.LENGTH_LONG).show();
                    submit_btn.setClickable(true);
                    return;
                }
    
                OkHttpInstance.startHttpUploadImages(pictureSelectorFrame.pictures, uploadResult -> {
                    // Name and ID number are read from the fields again here, when the upload
                    // callback runs, not when the button was tapped.
                    Map<String,String> param = new HashMap<>();
                    param.put("cert_name",certName_et.getText().toString());
                    param.put("cert_no", certNo_et.getText().toString());
                    // The upload callback's string is sent unchanged under the key "result", next
                    // to cert_name and cert_no.
                    param.put("result",uploadResult);
        
                    OkHttpInstance.startHttp(param, "applyManualVerify", applyResult -> {
                        InfoList applyInfo = JSON.parseObject(applyResult, InfoList.class);
                        if(!"200".equals(applyInfo.getCode()))
                        {
                            Toast.makeText(RPManualActivity.this, applyInfo.getMessage(), Toast.LENGTH_LONG).show();
                            submit_btn.setClickable(true);
                            return;
                        }
                        // Returns to the main activity 1500 ms after applyManualVerify succeeds.
                        // The button stays unclickable.
                        submit_btn.postDelayed(new Runnable() {
                            @Override
                            public void run(){
                                // Leaves by ARouter route path rather than by finishing this
                                // screen.
                                ARouter.getInstance()
                                        .build("/app/mainactivity")
                                        .navigation();
                            }
                        },1500);
                    });
                });
            });
        
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the picture frame, whatever the request code.
        pictureSelectorFrame.onActivityResultTrigger(requestCode,resultCode,data);
    }
}
